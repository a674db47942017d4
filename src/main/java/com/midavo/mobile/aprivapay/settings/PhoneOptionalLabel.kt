/*
 * Shows the localized Phone_optional string as plain Material 3 text in the default style.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.midavo.mobile.aprivapayplus.R

@Composable
fun PhoneOptionalLabel() {
  Text(stringResource(R.string.Phone_optional))

}
