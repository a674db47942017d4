package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.utils.withMain

/**
 * waits for the current activity, then displays the dialog on the main thread
 */
internal suspend fun showReaderUpdateDialogWhenReady() {
    // A non-fragment activity becomes null, and then no dialog is shown.
    val currentActivity = Application.getInstance().awaitCurrentActivity() as? FragmentActivity
    withMain {
        showReaderUpdateDialogOnMain(currentActivity)
    }
}
