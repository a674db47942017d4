/*
 * Blocking, non-cancellable step that reverses the current web sale on the server and then starts
 * a new sale. Enter shows the progress veil and submits the reversal requests in SaleFlowStates'
 * coroutine scope. On success it resets the flow controller and the revision manager before
 * starting the flow again.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class WebSaleReversePartialAuthStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean {
        return true
    }

    /**
     * Both cancel hooks do nothing, in line with isCancellable returning false.
     */
    override fun onCancel(activity: BaseActivity?) {}

    override fun cancelWithFlag(activity: BaseActivity?, flag: Boolean) {}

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
                SaleFlowController.instance.reset()
                SaleRevisionManager.manager.reset()
                SaleFlowController.instance.startFlow()
            } catch (e: Exception) {
                // When SaleServiceManager does not handle the failure, the sale-failed dialog is
                // shown on the main thread in the activity that awaitCurrentActivity returns.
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
