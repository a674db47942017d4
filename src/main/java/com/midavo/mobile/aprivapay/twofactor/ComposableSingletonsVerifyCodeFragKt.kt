/*
 * Keeps the text content for the verification screen's buttons and code label as composable
 * lambdas in an object, so callers reuse one instance of each.
 */
package com.midavo.mobile.aprivapay.twofactor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.R as MiuraR
import com.valnetia.roamreaderunifiedapi.R as RoamR

@Suppress("ktlint")
public object ComposableSingletonsVerifyCodeFragKt {
  /**
   * The resend label uses the branded button color, while the send label below is white; all
   * button labels use 18sp.
   */
  public val resendCodeButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.Resend_Code), color =
        colorResource(R.color.branded_button_normal), fontSize = 18.sp)
  }

  public val sendCodeButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.Send_Code), color =
        colorResource(RoamR.color.white), fontSize = 18.sp)
  }

  /**
   * Unlike the button contents, this has no RowScope receiver and keeps the default font size.
   */
  public val sixDigitCodeLabelContent: @Composable () -> Unit = {
    Text(stringResource(R.string.Six_digit_code))
  }

  /**
   * The cancel text comes from the MiuraR resources, not this app's R.
   */
  public val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(MiuraR.string.Cancel), fontSize = 18.sp)
  }

  public val verifyButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.Verify), fontSize = 18.sp)
  }
}
