package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer

/**
 * The state controller for approving a partially authorized charge. Entering or
 * re-entering the state hides the progress veil and calls
 * [SaleServiceManager.approvePartialSale].
 */
class WebSaleApprovePartialAuthStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = false

    override fun isBlocking(): Boolean = true

    /**
     * Only hides the veil on an activity change; the approval is not repeated.
     */
    override fun onActivityChanged(activity: BaseActivity?) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
    }

    override fun reenter(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    /**
     * The approval is made even when the activity is null.
     */
    override fun enter(activity: BaseActivity?, isError: Boolean) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
        SaleServiceManager.approvePartialSale()
    }
}
