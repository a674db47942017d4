/*
 * Shows the gray email drawable as a Material 3 icon, with the localized Email string as its
 * content description.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.midavo.mobile.aprivapayplus.R

@Composable
fun EmailIcon() {
  Icon(painterResource(R.drawable.ic_email_gray_24dp), stringResource(R.string.Email))

}
