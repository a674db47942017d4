/*
 * Sale-flow state that shows a progress veil while a gift card balance check runs. Entering shows
 * the veil and starts SaleServiceManager.checkGiftBalance. cancelWithFlag re-enters and so starts
 * another check, while onCancel only shows the veil again.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer

class GiftCheckingBalanceStateController : SaleFlowStates.StateController {
    override fun isBlocking(): Boolean  = true

    override fun onCancel(activity: BaseActivity?) {
        if(activity is ProgressVeilContainer){
            activity.progressVeilComponent.show()
        }
    }
    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {        enter(activity, shouldVoid)
    }

    override fun isCancellable(): Boolean  = false

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity is ProgressVeilContainer){
            activity.progressVeilComponent.show()
        }
        // Runs even when the activity is null or has no progress veil.
        SaleServiceManager.checkGiftBalance()
    }
}
