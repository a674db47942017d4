/*
 * Fragment-backed sale-flow state that starts an Interac EMV refund. It is neither blocking nor
 * cancellable.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class InteracEmvRefundStateController( fragmentClass : Class<*>) : FragmentStateController(fragmentClass) {
    override fun isBlocking(): Boolean = false

    override fun isCancellable(): Boolean = false

    /**
     * Dismisses any sale-flow dialog and hides the progress veil before calling
     * performInteracRefund, so the refund starts with no overlay left from earlier states.
     */
    override fun enter(activity: BaseActivity, shouldVoid: Boolean) {
        if (activity != null) {
            SaleFlowDialog.dismiss(activity.supportFragmentManager)
            if(activity is ProgressVeilContainer) {
                activity.progressVeilComponent.hide()
            }
            SaleServiceManager.performInteracRefund(activity)
        }
    }
}
