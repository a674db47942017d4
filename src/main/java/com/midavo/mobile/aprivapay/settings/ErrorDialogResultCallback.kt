/*
 * Handles an error dialog result: true first opens this app's system settings page, and the dialog
 * is dismissed either way.
 */
package com.midavo.mobile.aprivapay.settings

import android.app.Activity
import com.midavo.mobile.aprivapay.util.IntentUtil

class ErrorDialogResultCallback(
    private val context: Activity,
    private val onDismiss: () -> Unit
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            IntentUtil.openAppSettings(context)
        }
        onDismiss()
    }
}
