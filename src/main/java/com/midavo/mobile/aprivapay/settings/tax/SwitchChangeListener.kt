/*
 * Forwards each switch toggle, with its held MutableState, to TaxDetailScreen.setSwitchValue.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.runtime.MutableState

internal class SwitchChangeListener(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) {
        TaxDetailScreen.setSwitchValue(state, changed)
    }
}
