/*
 * Obtains the current activity, then inside withMain dismisses the sale flow dialog through its
 * fragment manager.
 */
package com.midavo.mobile.aprivapay.cardreader.gardazo

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

internal suspend fun dismissSaleFlowDialog() {
    val activity = Application.getInstance().awaitCurrentActivity() as? FragmentActivity
    withMain {
        // Without a FragmentActivity, nothing is dismissed.
        if (activity != null)
            SaleFlowDialog.dismiss(activity.supportFragmentManager)
    }
}
