/*
 * Callback that opens a sheet by setting the shared visibility flag to true when invoked.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

internal class ShowSheetAction(
    private val sheetState: MutableState<Boolean>
) : () -> Unit {

  private fun showSheet() {
    sheetState.value = true
  }

  override fun invoke() = showSheet()
}
