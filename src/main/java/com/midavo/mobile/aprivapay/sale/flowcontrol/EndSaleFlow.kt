/*
 * Delegates to the controller's resetSale to end the current sale flow.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

internal fun endSaleFlow() {
    SaleFlowController.instance.resetSale()
}
