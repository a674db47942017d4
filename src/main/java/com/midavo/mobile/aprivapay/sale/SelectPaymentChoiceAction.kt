/*
 * Click callback for one payment choice that reports the choice to the fragment, then closes the
 * sheet.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

internal class SelectPaymentChoiceAction(
    private val frag: PaymentSelectionFrag,
    private val choice: PaymentSelectionFrag.PaymentSelectionChoice,
    private val sheetState: MutableState<Boolean>
) : () -> Unit {

  private fun selectPaymentChoice() {
    frag.trackChoiceSelected(choice)
    // Only the payment-plan choice clears the flag; every other choice leaves the sheet open.
    if (choice == PaymentSelectionFrag.PaymentSelectionChoice.PAYMENT_PLAN) {
      sheetState.value = false
    }
  }
  override fun invoke() = selectPaymentChoice()
}
