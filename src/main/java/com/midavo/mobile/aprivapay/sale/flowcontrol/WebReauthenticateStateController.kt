package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.dialogs.AuthenticatePasswordDialog

/**
 * The re-authenticate state controller. Entering, re-entering or changing the
 * activity in this state shows the re-authenticate password dialog.
 *
 * The controller is cancellable and not blocking.
 */
class WebReauthenticateStateController : SaleFlowStates.StateController {

    override fun isCancellable(): Boolean = true

    override fun isBlocking(): Boolean = false

    /**
     * The dialog is shown again on every activity change, so a new activity still asks for the
     * password.
     */
    override fun onActivityChanged(activity: BaseActivity?) {
        activity?.supportFragmentManager?.let {
            // The callback reads the flow's current state when it runs, not when the dialog is
            // shown.
            AuthenticatePasswordDialog.show(it) { SaleFlowController.instance.currentState }
        }
    }

    override fun reenter(activity: BaseActivity?, flag: Boolean) {
        activity?.supportFragmentManager?.let {
            AuthenticatePasswordDialog.show(it) { SaleFlowController.instance.currentState }
        }
    }

    override fun enter(activity: BaseActivity?, isError: Boolean) {
        activity?.supportFragmentManager?.let {
            AuthenticatePasswordDialog.show(it) { SaleFlowController.instance.currentState }
        }
    }
}
