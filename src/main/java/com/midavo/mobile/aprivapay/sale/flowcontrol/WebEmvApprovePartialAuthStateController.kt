package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class WebEmvApprovePartialAuthStateController constructor() : SaleFlowStates.StateController {
    override fun isBlocking(): Boolean {
        return true
    }

    /**
     * Cancelling only hides the veil and does not approve. cancelWithFlag, by contrast, re-enters
     * and approves.
     */
    override fun onCancel(activity: BaseActivity) {
        if (activity is ProgressVeilContainer) {
            activity.progressVeilComponent.hide()
        }
    }

    override fun cancelWithFlag(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        enter(activity, dismissBlockingDialog)
    }

    override fun isCancellable(): Boolean {
        return false
    }

    override fun enter(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        if (activity is ProgressVeilContainer) {
            activity.progressVeilComponent.hide()
        }
        // The veil is hidden first so the screen is not left covered while the partial EMV
        // approval goes ahead.
        SaleServiceManager.approvePartialEMVSale()
    }
}
