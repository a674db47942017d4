/*
 * Blocking, non-cancellable step that submits the reversals built by SaleServiceManager, with the
 * same false argument as the partial-auth controller. Once they succeed, it clears the flow and
 * the sale history and restarts the flow. It differs from that controller in its cancel hooks:
 * onCancel only shows the progress veil, while cancelWithFlag re-enters the state and so submits
 * the reversals again.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class WebSaleReverseStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean {
        return true
    }

    override fun onCancel(activity: BaseActivity?) {
        val host = activity
        if(host is ProgressVeilContainer)
            host.progressVeilComponent.show()
    }

    override fun cancelWithFlag(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    override fun isCancellable(): Boolean {
        return false
    }

    override fun enter(activity: BaseActivity?, showPartialAuth: Boolean) {
        val host = activity
        if(host is ProgressVeilContainer)
            host.progressVeilComponent.show()
        SaleFlowStates.coroutineScope.launch {
            try {
                Application.getInstance().remoteDataSource.submitReversals(SaleServiceManager.buildReversalRequests(false))
                // The flow controller and the revision manager are reset before startFlow, so the
                // new flow begins from the single empty revision that SaleRevisionManager.reset
                // pushes.
                SaleFlowController.instance.reset()
                SaleRevisionManager.manager.reset()
                SaleFlowController.instance.startFlow()
            } catch (e: Exception) {
                if(!SaleServiceManager.handleException(e)) {
                    withMain {
                        (Application.getInstance().awaitCurrentActivity() as FragmentActivity).let {
                            SaleFlowDialog.getOrCreate(it.supportFragmentManager).showSaleFailed()
                        }
                    }
                }
            }
        }
    }

}
