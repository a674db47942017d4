package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.common.data.utils.launchMain
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundSucceededFrag

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class RefundSucceededStateController constructor(clazz: Class<out BaseFragment<*>>)
    : FragmentStateController(clazz) {

    override fun onCancel(activity: BaseActivity) {
    }

    override fun cancelWithFlag(activity: BaseActivity, dismissBlockingDialog: Boolean) {
    }

    override fun enter(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        // When the activity has a progress veil, the result screen is shown only once the veil is
        // ready. Otherwise it falls back to a plain navigation with no animation.
        if (activity is ProgressVeilContainer) {
            // Both paths launch on the shared flow scope rather than running inline in enter.
            launchMain(SaleFlowStates.coroutineScope) {
                activity.progressVeilComponent.setTransitionListener {
                    showDirect(activity, HistoryRefundSucceededFrag(), dismissBlockingDialog)
                }
            }
        } else {
            launchMain(SaleFlowStates.coroutineScope) {
                navigate(activity, HistoryRefundSucceededFrag(), null,
                    FragmentAnimation.NONE, dismissBlockingDialog)
            }
        }
    }
}
