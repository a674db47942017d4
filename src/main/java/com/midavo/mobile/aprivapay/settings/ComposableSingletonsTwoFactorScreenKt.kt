package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Content of the two-factor management text button.
val manageTwoFactorButtonContent: @Composable RowScope.() -> Unit = {
    ManageTwoFactorLabel()
}
