package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

/**
 * Show reader error in [SaleFlowDialog] with the message from given [resId] formatted with [arg],
 * and the given [detail]
 */
internal suspend fun showReaderError(resId: Int, arg: String, detail: String) {
    // A null or non-FragmentActivity result drops the error silently.
    val activity = Application.getInstance().awaitCurrentActivity() as? FragmentActivity
    withMain {
        // No action if the activity is not presented
        if (activity != null) {
            // getOrCreate reuses an existing SaleFlowDialog or creates one, so the error shows
            // even when no sale dialog is open.
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showSaleFailedWithDetail(
                Application.getInstance().getString(resId, arg),
                detail
            )
        }
    }
}
