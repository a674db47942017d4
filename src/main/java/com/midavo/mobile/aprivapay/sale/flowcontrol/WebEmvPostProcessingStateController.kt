package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer

/**
 * Controller for the EMV post-processing state. Entering or re-entering the state
 * hides the progress veil and hands the activity to
 * [SaleServiceManager.performEMVPostProcessing].
 */
class WebEmvPostProcessingStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = false

    override fun isBlocking(): Boolean = true

    /**
     * Only hides the veil on an activity change; post-processing is not started again.
     */
    override fun onActivityChanged(activity: BaseActivity?) {
        (activity as? ProgressVeilContainer)?.progressVeilComponent?.hide()
        
    }

    override fun reenter(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    /**
     * With a null activity nothing happens, not even post-processing.
     */
    override fun enter(activity: BaseActivity?, isError: Boolean) {
        activity?.let { act ->
            (act as? ProgressVeilContainer)?.progressVeilComponent?.hide()
            
            SaleServiceManager.performEMVPostProcessing(act)
        }
    }
}
