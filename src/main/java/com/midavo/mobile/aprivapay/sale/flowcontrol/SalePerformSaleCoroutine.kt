/*
 * Submits the sale, or adjusts its amount when a positive override total is set, and returns the
 * host's transaction response.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the caller's dispatcher.
 */
suspend fun CoroutineScope.salePerformSale(sale: Sale): TransactionResponse =
    if (sale.overrideTotal != null && sale.overrideTotal.isPositive) {
        Application.getInstance().remoteDataSource.adjustSaleAmount(sale, sale.overrideTotal)
    } else {
        Application.getInstance().remoteDataSource.submitSale(sale)
    }
