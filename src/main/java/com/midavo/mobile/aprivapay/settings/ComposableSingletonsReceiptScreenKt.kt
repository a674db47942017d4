/*
 * Top-level composable lambdas, each calling one icon or label composable, so callers can pass a
 * single shared instance as slot content instead of creating a new lambda per call.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.runtime.Composable

val receiptIconContent: @Composable () -> Unit = {
    ReceiptIcon()
}

val emailOptionalLabelContent: @Composable () -> Unit = {
    EmailOptionalLabel()
}

val emailIconContent: @Composable () -> Unit = {
    EmailIcon()
}

val phoneOptionalLabelContent: @Composable () -> Unit = {
    PhoneOptionalLabel()
}

val phoneIconContent: @Composable () -> Unit = {
    PhoneIcon()
}
