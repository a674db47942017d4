/*
 * Sale-flow state that reverses every tender of the current sale and then starts a fresh sale
 * flow. Entering shows the progress veil and launches an IO coroutine in
 * SaleFlowStates.coroutineScope. That coroutine submits the reversal requests, resets the flow
 * controller and the revision manager, and restarts the flow. onCancel only shows the veil again,
 * while cancelWithFlag re-enters and so launches another reversal.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.common.data.utils.launchIO
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class MultiTenderReverseStateController : SaleFlowStates.StateController {
    override fun isBlocking(): Boolean  = true

    override fun onCancel(activity: BaseActivity?) {
        if(activity is ProgressVeilContainer){
            activity.progressVeilComponent.show()
        }
    }
    override fun cancelWithFlag(activity: BaseActivity?, shouldVoid: Boolean) {       enter(activity, shouldVoid)
    }

    override fun isCancellable(): Boolean  = false

    override fun enter(activity: BaseActivity?, shouldVoid: Boolean) {
        if(activity is ProgressVeilContainer){
            activity.progressVeilComponent.show()
        }

        // Reverse all tenders, then reset the sale flow; show the failure dialog if the error is not handled
        launchIO(SaleFlowStates.coroutineScope) {
            try {
                // The reversals must succeed before any reset. If submitReversals throws, neither
                // manager is reset and the flow is not restarted.
                Application.getInstance().remoteDataSource.submitReversals(SaleServiceManager.buildReversalRequests(true))
                SaleFlowController.instance.reset()
                // The flow controller and the sale revision are both reset before startFlow, so
                // the new flow does not carry over the reversed sale.
                SaleRevisionManager.manager.reset()
                SaleFlowController.instance.startFlow()
            } catch (ex: Exception) {
                // When handleException returns false, the error was not dealt with there, so the
                // sale-failed dialog is shown.
                if (!SaleServiceManager.handleException(ex)) {
                    withMain {
                        // Switches to the main thread and waits for the current activity, because
                        // the coroutine runs on IO and the activity passed to enter is not kept.
                        val hostActivity = Application.getInstance().awaitCurrentActivity() as FragmentActivity
                        SaleFlowDialog.getOrCreate(hostActivity.supportFragmentManager).showSaleFailed()
                    }
                }
            }
        }
    }
}
