package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class RefundDebitStateController constructor() : SaleFlowStates.StateController {
    /**
     * Non-blocking, and both cancel hooks do nothing, so this state never interrupts the flow.
     */
    override fun isBlocking(): Boolean {
        return false
    }

    override fun onCancel(activity: BaseActivity) {
    }

    override fun cancelWithFlag(activity: BaseActivity, dismissBlockingDialog: Boolean) {
    }

    override fun isCancellable(): Boolean {
        return false
    }

    /**
     * Runs on each entry with no other checks, so the reader is always returned to tap mode.
     */
    override fun enter(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        // Immediately switch back to "Tap" Mode
        CardReaderFlowController.instance.enableTap()
    }
}
