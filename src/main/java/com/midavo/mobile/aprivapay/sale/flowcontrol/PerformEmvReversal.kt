/*
 * Reverses the current sale's EMV payment. It records a reversal reason, submits the requests
 * built by SaleServiceManager, and condenses the successful replies into one ReversalResponse on
 * the sale. Both the normal path and an unhandled exception end in the EMV charge failed state.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.ReversalResponse

/**
 * Performs all revisions to the Sale and the SaleRevisionManager.
 */
internal fun performEmvReversal() {
    val sale = SaleRevisionManager.manager.currentSale()
    // This cast sits outside the try, so a first payment that is not an EmvCardPayment throws to
    // the caller instead of reaching the catch.
    val payment = sale.firstPayment as EmvCardPayment
    try {
        if (TextUtils.isEmpty(payment.reversalReason)) {
            // This text equals the name of the EmvReversalReason.TransactionCancelled constant, so
            // a later valueOf on it resolves.
            payment.reversalReason = "TransactionCancelled"
        }
        SaleRevisionManager.manager.pushRevision(sale)
        val reversalRequests = SaleServiceManager.buildReversalRequests(false)
        val reversalTransactions = Application.instance.remoteDataSource.submitReversals(reversalRequests)
        val reversalResponse = ReversalResponse()
        // Only successful replies are copied, and each success overwrites the previous one, so the
        // last success wins. With no success, the sale gets a default ReversalResponse.
        for (reversal in reversalTransactions.responses) {
            if (reversal.receivedResult.isSuccess) {
                reversalResponse.setResultCode(reversal.receivedResult.code)
                reversalResponse.setResultText(reversal.receivedResult.text)
                reversalResponse.isSuccessful = reversal.receivedResult.isSuccess
                // An empty Interac sequence number leaves any earlier value in place.
                if (reversal.transactionResultData.interacSequenceNumber.isNotEmpty()) {
                    reversalResponse.sequenceNumber =
                        reversal.transactionResultData.interacSequenceNumber
                }
            }
        }
        // The sale is fetched again rather than reusing the earlier reference, so the reversal
        // response is added to the latest revision.
        val updatedSale = SaleRevisionManager.manager.currentSale()
        updatedSale.reversalResponse = reversalResponse
        SaleRevisionManager.manager.pushRevision(updatedSale)
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
    } catch (ex: Exception) {
        if (!SaleServiceManager.handleException(ex)) {
            val updatedSale = SaleRevisionManager.manager.currentSale()
            updatedSale.error = ex
            SaleRevisionManager.manager.pushRevision(updatedSale)
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
        }
    }
}
