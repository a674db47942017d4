package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer

/**
 * This is the controller for the reverse state. Entering or re-entering the state
 * hides the progress veil and calls [SaleServiceManager.performEMVReversal].
 * The reversal itself is never cancelled.
 */
class WebEmvReverseStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = false

    override fun isBlocking(): Boolean = true

    /**
     * Only hides the veil on an activity change; the reversal is not started again.
     */
    override fun onActivityChanged(activity: BaseActivity?) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
    }

    override fun reenter(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    /**
     * Unlike post-processing, the reversal starts even when the activity is null.
     */
    override fun enter(activity: BaseActivity?, isError: Boolean) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
        SaleServiceManager.performEMVReversal()
    }
}
