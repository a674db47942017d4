/*
 * Sale-flow state for an EMV sale waiting for PIN entry. Entering and both cancel paths show the
 * waiting-for-PIN dialog again when an activity is present, and do nothing when it is null.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class EmvWaitingForPinStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean = true

    /**
     * Cancelling does not move out of the state here. It only redisplays the PIN wait dialog, even
     * though isCancellable reports true.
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

    override fun isCancellable(): Boolean  = true

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if (activity != null) {
            SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showWaitingForPin()
        }
    }
}
