/*
 * Shows the receipt drawable as a Material 3 icon.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.midavo.mobile.aprivapayplus.R

@Composable
fun ReceiptIcon() {
  // A null description marks the icon as decorative, so accessibility services skip it.
  Icon(painterResource(R.drawable.ic_receipt_24dp), contentDescription = null)

}
