/*
 * Runs the sale flow's blocking, non-cancellable processing step. Entering it switches the
 * activity's presentation to the processing screen, shows the customer display, hides any progress
 * veil and then starts the sale through SaleServiceManager.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType

class WebSaleProcessingStateController : SaleFlowStates.StateController {

    override fun isBlocking(): Boolean {
        return true
    }

    override fun onCancel(activity: BaseActivity?) {
        val host = activity
        if(host is ProgressVeilContainer)
            host.progressVeilComponent.hide()
    }

    /**
     * Cancelling with a flag re-enters the state, so performSale is called again; enter does not
     * read the flag.
     */
    override fun cancelWithFlag(activity: BaseActivity?, flag: Boolean) {
        enter(activity, flag)
    }

    override fun isCancellable(): Boolean {
        return false
    }

    override fun enter(activity: BaseActivity?, showPartialAuth: Boolean) {
        activity?.setPresentationType(PresentationType.PROCESSING_SCREEN)
        activity?.presentCustomerDisplay()
        val host = activity
        if(host is ProgressVeilContainer)
            host.progressVeilComponent.hide()
        SaleServiceManager.performSale()
    }

}
