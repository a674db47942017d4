package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer

/**
 * This is the controller for the adjust sale state. Entering or re-entering the
 * state hides the progress veil and submits the adjusted sale through
 * [SaleServiceManager.performSaleAdjust].
 */
class WebSaleAdjustStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = false

    override fun isBlocking(): Boolean = true

    /**
     * Only hides the veil on an activity change; the adjust is not submitted again.
     */
    override fun onActivityChanged(activity: BaseActivity?) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
    }

    override fun reenter(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    /**
     * The adjust is submitted even when the activity is null.
     */
    override fun enter(activity: BaseActivity?, isError: Boolean) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
        SaleServiceManager.performSaleAdjust()
    }
}
