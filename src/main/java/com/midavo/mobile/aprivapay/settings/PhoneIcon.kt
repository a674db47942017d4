/*
 * Shows the gray phone drawable as a Material 3 icon, with the localized Phone string as its
 * content description.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.midavo.mobile.aprivapayplus.R

@Composable
fun PhoneIcon() {
  Icon(painterResource(R.drawable.ic_phone_gray_24dp), stringResource(R.string.Phone))

}
