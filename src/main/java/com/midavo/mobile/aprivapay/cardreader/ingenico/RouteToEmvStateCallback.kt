/*
 * Callback that moves the sale flow into an EMV state. It uses the Interac refund state when the
 * controller's interacRefund flag is set, and the web EMV charge state otherwise. The flag is read
 * each time the callback runs, not when it is constructed.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates

class RouteToEmvStateCallback(
    private val controller: IngenicoController
) : () -> Unit {

    override fun invoke() = routeToEmvState()

    private fun routeToEmvState() {
        if (controller.interacRefund) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.INTERAC_EMV_REFUND)
        } else {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_CHARGE)
        }
    }

}
