/*
 * No-argument action that shows the error dialog by setting the shared flag.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.runtime.MutableState

class ShowDialogAction(private val errorShown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        errorShown.setErrorDialogShown(true)
    }
}
