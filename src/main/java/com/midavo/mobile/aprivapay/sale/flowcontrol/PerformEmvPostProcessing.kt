/*
 * Sends an EMV sale or refund to the remote data source for post-processing. The call reuses the
 * recurring flag, auth code and RRN from the sale's earlier transaction response. Success moves
 * the flow to a refund or sale success state. A partial approval, a failure or an unhandled
 * exception reverses the refund or charge, schedules the card reader session end and hides the
 * progress veil. Whether a refund or a charge is involved always depends on whether the earlier
 * response is a CreditRefundResponse.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditRefundResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapayplus.R

internal fun performEmvPostProcessing(sale: Sale, activity: BaseActivity) {
    try {
        // All three extra arguments come from the earlier transaction response, so it must already
        // hold transactionResultData before this call.
        val response = Application.instance.remoteDataSource.processSale(
            sale,
            sale.transactionResponse.isRecurring,
            sale.transactionResponse.transactionResultData.authCode,
            sale.transactionResponse.transactionResultData.rrn
        )
        // Statuses other than the three listed leave the flow state, the session and the veil
        // untouched.
        when (response.responseStatus) {
            TransactionResponse.Response.SUCCESS -> {
                if (sale.transactionResponse is CreditRefundResponse) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.REFUND_SUCCESS)
                } else {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_SUCCESS)
                }
            }
            // A partial approval is handled exactly like a failure. The server's result text is
            // passed along with the TransactionCancelled reason.
            TransactionResponse.Response.PARTIALLY_APPROVED,
            TransactionResponse.Response.FAILURE -> {
                if (sale.transactionResponse is CreditRefundResponse) {
                    CardReaderFlowController.instance.reverseEmvRefund(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                        response.receivedResult.text)
                } else {
                    CardReaderFlowController.instance.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                        response.receivedResult.text)
                }
                // The session end is scheduled only after the reversal request is issued. The veil
                // is hidden only when the activity implements ProgressVeilContainer.
                CardReaderFlowController.instance.scheduleSessionEnd()
                (activity as? ProgressVeilContainer)?.run { progressVeilComponent.hide() }
            }
            else -> {}
        }
    } catch (ex: Exception) {
        if (!SaleServiceManager.handleException(ex)) {
            // Typed as Exception, so message below is a nullable String. It carries either the
            // empty-body text or the localized network error.
            val mobileException: Exception = when (ex) {
                is KotlinNullPointerException -> {
                    MidavoMobileException("Sale returned an empty message body")
                }
                else -> {
                    MidavoMobileException(
                        Application.instance.getString(R.string.An_unknown_network_error_has_occurred)
                    )
                }
            }
            // The type of the earlier response decides between reversing a refund and a charge.
            if (sale.transactionResponse is CreditRefundResponse) {
                CardReaderFlowController.instance.reverseEmvRefund(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                    mobileException.message)
            } else {
                CardReaderFlowController.instance.reverseEmvCharge(CardReaderFlowController.EmvReversalReason.TransactionCancelled,
                    mobileException.message)
            }
            // Same wind-down as the failure status: schedule the session end, then hide the veil
            // if the activity supports it.
            CardReaderFlowController.instance.scheduleSessionEnd()
            (activity as? ProgressVeilContainer)?.run { progressVeilComponent.hide() }
        }
    }
}
