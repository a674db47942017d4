package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.OkDialog

/**
 * Show OK dialog with given [titleResId] and [messageResId]
 */
internal suspend fun showOkDialog(titleResId: Int, messageResId: Int) {
    // The cast yields null for a non-FragmentActivity, which skips the dialog.
    val activity = Application.getInstance().awaitCurrentActivity() as? FragmentActivity
    withMain {
        // No action if the activity is not presented
        if (activity != null) {
            // The last argument is passed as false; the dialog is shown on the awaited activity.
            OkDialog.show(activity, titleResId, messageResId, false)
        }
    }
}
