/*
 * No-argument action that hides the error dialog by clearing the shared flag.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.runtime.MutableState

class HideDialogAction(private val errorShown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        errorShown.setErrorDialogShown(false)
    }
}
