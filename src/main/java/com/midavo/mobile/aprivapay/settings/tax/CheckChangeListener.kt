/*
 * Passes each new checkbox value, with its held MutableState, to TaxDetailScreen.setCheckValue.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.runtime.MutableState

internal class CheckChangeListener(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) {
        TaxDetailScreen.setCheckValue(state, changed)
    }
}
