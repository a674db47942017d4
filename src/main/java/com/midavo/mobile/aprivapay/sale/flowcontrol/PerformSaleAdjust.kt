/*
 * Sends a tip and tax adjustment for an already authorized sale to the remote data source, then
 * moves the sale flow to SALE_SUCCESS. Any exception that SaleServiceManager does not claim is
 * logged, the latest revision is rolled back, and the requested sale is pushed back with its error
 * before the flow moves to CARD_ADJUST_FAILED.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State
import com.midavo.mobile.aprivapay.util.Logger

/**
 * Performs the Sale Adjust. This can adjust tips and/or update the tax rate.
 *
 * @param requestedSale The SaleData object for the sale.
 */
private suspend fun performSaleAdjust(requestedSale: Sale) {
    try {
        val transactionId = requestedSale.hostTransactionId

        // A missing result, a null or empty host transaction id, or no first payment throws here,
        // so the catch block below handles it like a failed adjust.
        if (requestedSale.transactionResultData == null || transactionId.isNullOrEmpty() || requestedSale.firstPayment == null) {
            throw NullPointerException("Cannot Add Commercial Card. More or more fields are null")
        }

        val remoteDataSource = Application.getInstance().remoteDataSource

        remoteDataSource.adjustCreditChecked(
            requestedSale,
            requestedSale.isTipApplied,
            requestedSale.hasTaxRate()
        )

        SaleFlowController.instance.transitionTo(State.SALE_SUCCESS)
    } catch (e: Exception) {
        // When handleException returns true, this function does nothing more and the flow state is
        // left as it was.
        if (!SaleServiceManager.handleException(e)) {
            Logger.logNonFatal(e, false)

            SaleRevisionManager.manager.revertToPrevious()

            // Only MidavoMobileException is stored as the sale's error; other exceptions leave
            // mobileError unchanged.
            if (e is MidavoMobileException) {
                requestedSale.mobileError = e as MidavoMobileException
            }

            // Pushing after the revert makes the requested sale, with any error, the current
            // revision again.
            SaleRevisionManager.manager.pushRevision(requestedSale)
            SaleFlowController.instance.transitionTo(State.CARD_ADJUST_FAILED)
        }
    }
}
