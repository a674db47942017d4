/*
 * Delegates to the controller's reset(), the same call resetSaleFlowAgain makes.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

internal fun resetSaleFlow() {
    SaleFlowController.instance.reset()
}
