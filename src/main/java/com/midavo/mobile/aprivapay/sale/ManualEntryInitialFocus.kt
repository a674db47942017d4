/*
 * Moves focus to the field its FocusRequester is attached to; requestFocus throws if none is
 * attached.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.ui.focus.FocusRequester

/**
 * Handle LaunchedEffect for initial focus.
 */
class ManualEntryInitialFocus(private val focusRequester: FocusRequester) {

    fun requestInitialFocus() {
        focusRequester.requestFocus()
    }
}
