/*
 * Delegates to the controller's reset(), the same call resetSaleFlow makes.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

internal fun resetSaleFlowAgain() {
    SaleFlowController.instance.reset()
}
