/*
 * Dismisses an error dialog, ignoring whether the user chose to open settings.
 */
package com.midavo.mobile.aprivapay.settings

class ErrorDialogDismissCallback(private val onDismiss: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(launchSettings: Boolean) {
        onDismiss()
    }
}
