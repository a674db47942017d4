/*
 * Extension on IngenicoController that waits for the current activity. It then shows, on the main
 * thread, an OK dialog with the Error title and the given message resource.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import androidx.fragment.app.FragmentActivity

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapayplus.R

internal suspend fun IngenicoController.showProgressMessage(messageId: Int) {
    // Suspends until an activity is current. The cast requires that activity to be a
    // FragmentActivity.
    var activity = Application.instance.awaitCurrentActivity() as FragmentActivity
    withMain {
        OkDialog.show(
            activity,
            R.string.Error,
            messageId,
            true
        )
    }
}
