/*
 * Callback object that closes a sheet by clearing its shared visibility flag when invoked.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

internal class DismissSheetAction(
    private val sheetState: MutableState<Boolean>
) : () -> Unit {
  private fun dismissSheet() {
    sheetState.value = false
  }
  override fun invoke() = dismissSheet()

}
