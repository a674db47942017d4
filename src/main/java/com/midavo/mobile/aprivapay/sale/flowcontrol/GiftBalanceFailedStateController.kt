/*
 * Sale-flow state shown after a gift card balance check fails. Both cancel paths go through enter,
 * so cancelling just shows the failure dialog again.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapayplus.R

class GiftBalanceFailedStateController : SaleFlowStates.StateController {
    override fun isBlocking(): Boolean  = true

    override fun onCancel(activity: BaseActivity?) {
        // A plain cancel passes false for shouldVoid, which enter does not read.
        enter(activity, false)
    }

    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {      enter(activity, shouldVoid)
    }

    override fun isCancellable(): Boolean  = false

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity != null) {
            val sale = SaleRevisionManager.manager.currentSale()
            val unknownError = activity.resources.getString(R.string.Unknown_Error)
            // Uses the message of the sale's mobile error when one is set, and otherwise the
            // localized unknown-error string.
            val errorMessage = if (sale.mobileError != null) sale.mobileError!!.message else unknownError

            // The second dialog argument is always an empty string here.
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showGiftBalanceFailed(errorMessage, "")
        }
    }


}
