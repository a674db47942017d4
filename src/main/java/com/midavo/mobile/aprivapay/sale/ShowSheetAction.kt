package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

/**
 * Sets the sheet flag to true, which opens the options sheet.
 */
private class ShowSheetAction(
    private val sheetState: MutableState<Boolean>
) : () -> Unit {

  private fun showSheet() {
    PaymentSelectionFrag.setLoadingFlag(sheetState, true)
  }

  override fun invoke() = showSheet()
}
