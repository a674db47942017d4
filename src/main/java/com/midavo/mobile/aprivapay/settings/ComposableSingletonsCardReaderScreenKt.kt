package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Content of the card reader's retry button.
val retryConnectionButtonContent: @Composable RowScope.() -> Unit = {
    RetryLabel()
}
