/*
 * Sale-flow state that shows the payment plan dialog. Both cancel methods are empty, so cancelling
 * leaves the dialog and the state as they are.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.sale.paymentplan.PaymentPlanDialog

class PaymentPlanStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean = true

    override fun onCancel(hostActivity: BaseActivity?) {
    }

    override fun cancelWithFlag(hostActivity: BaseActivity?, shouldVoid: Boolean) {
    }

    override fun isCancellable(): Boolean = true

    override fun enter(hostActivity: BaseActivity?, shouldVoid: Boolean) {
        // The safe calls mean a null activity shows nothing.
        hostActivity?.supportFragmentManager?.let { fm ->
            PaymentPlanDialog.show(fm)
        }
    }

    /**
     * The suspending hook only republishes the current reader status through ReaderStatusEvent and
     * does not show the dialog.
     */
    override suspend fun enterSuspending(hostActivity: BaseActivity?, shouldVoid: Boolean) {
        ReaderStatusEvent.publishStatus(ReaderStatusEvent.getCurrentStatus())
    }
}
