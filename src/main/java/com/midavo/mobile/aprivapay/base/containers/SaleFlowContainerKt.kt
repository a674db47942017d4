/*
 * Builds a SaleFlowContainer whose lazy property returns the given component. When the argument is
 * omitted, each call makes a new one.
 */
package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.SaleFlowComponent

fun createDefaultSaleFlowContainer(
    component: SaleFlowComponent = SaleFlowComponent()
): SaleFlowContainer {
    return object : SaleFlowContainer {
        override val saleFlowComponent: SaleFlowComponent by lazy { component }
    }
}
