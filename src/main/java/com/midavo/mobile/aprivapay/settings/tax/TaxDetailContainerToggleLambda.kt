/*
 * Passes each new Boolean, with the held state, to TaxDetailScreen.setToggleState.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.compose.runtime.MutableState

internal class TaxDetailContainerToggleLambda(
    private val state: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        TaxDetailScreen.setToggleState(
            state,
            it
        )
    }
}
