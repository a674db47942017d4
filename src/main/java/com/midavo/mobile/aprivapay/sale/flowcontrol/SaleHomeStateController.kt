package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.sale.home.SaleHomeFrag

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class SaleHomeStateController constructor(clazz: Class<out BaseFragment<*>>)
    : FragmentStateController(clazz, false) {

    /**
     * The two cancel paths differ only in animation. A plain cancel never dismisses a blocking
     * dialog.
     */
    override fun onCancel(activity: BaseActivity) {
        navigate(activity, SaleHomeFrag(), null,
            FragmentAnimation.NONE, false)
    }

    override fun cancelWithFlag(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        navigate(activity, SaleHomeFrag(), null,
            FragmentAnimation.RETURN, dismissBlockingDialog)
    }

    override fun isCancellable(): Boolean {
        return false
    }

    override fun enter(activity: BaseActivity, dismissBlockingDialog: Boolean) {
        navigate(activity, SaleHomeFrag(), null,
            FragmentAnimation.NONE, dismissBlockingDialog)

    }
}
