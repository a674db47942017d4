/*
 * Callback that receives a Sale, which may be null, when it changes.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale

interface SaleChangeListener {
    fun onSaleChanged(sale: Sale?)
}
