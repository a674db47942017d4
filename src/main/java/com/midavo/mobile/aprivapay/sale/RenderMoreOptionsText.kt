/*
 * Draws a tappable, brand-colored prompt whose tap opens a sheet by setting the shared visibility
 * flag to true through a ShowSheetAction.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R

private class RenderMoreOptionsText(
    private val sheetState: MutableState<Boolean>
) {

  @Composable
  operator fun invoke(
      scope: AnimatedVisibilityScope) {
    // navigationBarsPadding keeps the text clear of the system navigation bar. remember without
    // keys builds one ShowSheetAction on first composition and reuses it on recomposition, so the
    // handler keeps the sheetState it first captured.
    Text(
        text = stringResource(R.string.more_payment_options),
        fontSize = 20.sp,
        color = colorResource(
            id = com.midavo.mobile.aprivapayplus.R.color.branded_button_normal
        ),
        modifier = Modifier
            .navigationBarsPadding()
            .clickable(onClick = remember { ShowSheetAction(sheetState) })
    )
  }
}
