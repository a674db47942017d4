/*
 * Sale-flow state for reading an EMV card, which keeps the reading dialog on screen. Entering,
 * cancelling and cancelling with a flag each show the reading dialog again when an activity is
 * given. A cancel request during a read therefore stays on the reading screen.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class EmvReadCardStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean = true
    override fun onCancel(activity: BaseActivity?) {
        if(activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showReading()
        }
    }

    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {
        if (activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showReading()
        }
    }

    /**
     * Reports not cancellable, and onCancel matches that by only redisplaying the reading dialog.
     */
    override fun isCancellable(): Boolean = false

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if (activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showReading()
        }
    }

}
