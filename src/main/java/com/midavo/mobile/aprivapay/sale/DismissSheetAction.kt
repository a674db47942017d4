package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

/**
 * Clears the sheet flag so the options sheet closes.
 */
private class DismissSheetAction(
    private val sheetState: MutableState<Boolean>
) : () -> Unit {
  private fun dismissSheet() {
    PaymentSelectionFrag.setLoadingFlag(sheetState, false)
  }
  override fun invoke() = dismissSheet()

}
