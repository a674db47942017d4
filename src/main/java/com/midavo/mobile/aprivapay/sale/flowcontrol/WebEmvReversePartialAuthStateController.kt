/*
 * Reverses a partially authorized EMV charge. Entry shows the progress veil, gives the first
 * payment a default reversal reason if it has none, and pushes the sale as a new revision. A
 * coroutine on the SaleFlowStates scope then builds and submits the reversal requests, resets the
 * flow and revision state, and starts a fresh flow. If SaleServiceManager.handleException does not
 * handle a failure, the sale-failed dialog is shown on the main thread. Activity changes and
 * re-entry do nothing.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import kotlinx.coroutines.launch
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog

class WebEmvReversePartialAuthStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = false

    override fun isBlocking(): Boolean = true

    override fun onActivityChanged(activity: BaseActivity?) { }

    override fun reenter(activity: BaseActivity?, flag: Boolean) { }

    override fun enter(activity: BaseActivity?, isError: Boolean) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.show()

        val saleRevisionManager = SaleRevisionManager.manager
        val sale = saleRevisionManager.currentSale()
        val payment = sale.firstPayment as EmvCardPayment

        // An existing reason is kept; only a null or empty one is replaced.
        if (payment.reversalReason.isNullOrEmpty()) {
            payment.reversalReason = "TransactionCancelled"
        }

        saleRevisionManager.pushRevision(sale)

        SaleFlowStates.coroutineScope.launch {
            try {
                val reversalRequests = SaleServiceManager.buildReversalRequests(false)

                Application.instance.remoteDataSource.submitReversals(reversalRequests)
                // Reset and restart run only if submitReversals returns without throwing; an
                // exception skips them and goes to the catch block.
                SaleFlowController.instance.reset()


                saleRevisionManager.reset()
                SaleFlowController.instance.startFlow()
            } catch (e: Exception) {
                if (!SaleServiceManager.handleException(e)) {
                    withMain {
                        val activity = Application.instance.awaitCurrentActivity() as FragmentActivity
                        SaleFlowDialog.getOrCreate(activity.supportFragmentManager).showSaleFailed()
                    }
                }
            }
        }
    }
}
