package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

/**
 * Applies the chosen payment option. The sheet is closed afterwards only for PAYMENT_PLAN; for any
 * other choice the flag stays as it is.
 */
private class SelectPaymentChoiceAction(
    private val frag: PaymentSelectionFrag,
    private val choice: PaymentSelectionFrag.PaymentSelectionChoice,
    private val sheetState: MutableState<Boolean>
) : () -> Unit {

  private fun selectPaymentChoice() {
    PaymentSelectionFrag.choosePaymentOption(frag, choice)
    if (choice == PaymentSelectionFrag.PaymentSelectionChoice.PAYMENT_PLAN) {
      PaymentSelectionFrag.setLoadingFlag(sheetState, false)
    }
  }
  override fun invoke() = selectPaymentChoice()
}
