/*
 * Private callback that hides a sheet by setting the shared visibility flag to false when invoked.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

private class HideSheetAction(
    private val sheetState: MutableState<Boolean>
) : () -> Unit {

  private fun dismissSheet() {
    sheetState.value = false
  }
  override fun invoke() = dismissSheet()

}
