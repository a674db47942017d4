/*
 * Callback that sets the shared Boolean state to true, and this class never sets it back.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

internal class PaymentSelectionOpenSheet(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
