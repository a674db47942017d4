/*
 * Shows the localized manage_2fa text; the RowScope receiver means it can only be called inside
 * row content, such as a button's content slot.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.midavo.mobile.aprivapayplus.R

@Composable
fun RowScope.ManageTwoFactorLabel() {
  Text(stringResource(R.string.manage_2fa))
}
