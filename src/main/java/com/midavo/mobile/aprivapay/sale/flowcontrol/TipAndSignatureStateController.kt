package com.midavo.mobile.aprivapay.sale.flowcontrol

/**
 * Controller to enforce the app's business logic to flow control automatically.
 * Inside of the enterSuspending() and exitSuspending(), add logic here to apply the state
 * independently of whatever Activity is currently shown
 */
class TipAndSignatureStateController constructor(clazz: Class<out BaseFragment<*>>)
    : FragmentStateController(clazz) {

    /**
     * Only cancellation is overridden. Entering and exiting use the base fragment behaviour.
     */
    override fun isCancellable(): Boolean {
        return false
    }
}
