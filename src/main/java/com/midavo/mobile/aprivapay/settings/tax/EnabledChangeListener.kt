package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.runtime.MutableState

/**
 * This is an event listener for when the enabled state has changed
 * @param isChecked - true or false
 */
internal class EnabledChangeListener(
    private val state: MutableState<Boolean>
) : (Boolean?) -> Unit {
    override fun invoke(isChecked: Boolean?) {
        // A null value throws here rather than being treated as false.
        TaxDetailScreen.setEnabled(state, isChecked!!)
    }
}
