/*
 * Sale-flow state for waiting on PIN entry in the MSR path. Entering and both cancel paths show
 * the waiting-for-PIN dialog again when an activity is present.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class MsrWaitingForPinStateController : SaleFlowStates.StateController {
    override fun isBlocking(): Boolean = true
    /**
     * Cancelling does not leave the state. It only redisplays the PIN wait dialog, even though
     * isCancellable reports true.
     */
    override fun onCancel(activity: BaseActivity?) {
        if(activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showWaitingForPin()
        }

    }

    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {
        if (activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showWaitingForPin()
        }
    }

    override fun isCancellable(): Boolean = true

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showWaitingForPin()
        }
    }
}
