/*
 * Obtains the current activity with a suspending call, then inside withMain dismisses the reader
 * update dialog through the activity's fragment manager.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.ReaderUpdateDialog

internal suspend fun dismissReaderUpdateDialog() {
    // Any activity that is not a FragmentActivity becomes null, so nothing is dismissed.
    val activity = Application.getInstance().awaitCurrentActivity() as? FragmentActivity
    withMain {
        if (activity != null) {
            // a dialog just shown is added first, so that it is found
            activity.supportFragmentManager.executePendingTransactions()
            ReaderUpdateDialog.dismissDialog(activity.supportFragmentManager)
        }
    }
}
