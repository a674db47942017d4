/*
 * Fetches a gift card's balance from the remote data source and records the response on the
 * current sale. It then moves the sale flow to the gift balance success or failed state. Any
 * exception, including one raised for a failure status, goes first to
 * SaleServiceManager.handleException. Only when that returns false is a MidavoMobileException
 * stored on the sale and the failed state entered.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.os.Bundle
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapayplus.R

internal fun checkGiftBalance(giftCard: GiftCardPayment) {
    try {
        val response = Application.instance.remoteDataSource.fetchGiftBalance(giftCard)
        val sale = SaleRevisionManager.manager.currentSale()
        // The response is pushed before its status is checked, so it stays on the sale even when a
        // failure status leads into the catch block.
        sale.transactionResponse = response
        SaleRevisionManager.manager.pushRevision(sale)
        val bundle = Bundle()
        when (response.responseStatus) {
            TransactionResponse.Response.SUCCESS -> {
                bundle.putString("value", "Successful")
                (sale.firstPayment as? GiftCardPayment)?.apply {
                    balanceAmount = response.giftAmount!!
                }
                SaleRevisionManager.manager.pushRevision(sale)
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.GIFT_BALANCE_SUCCESS)
            }
            TransactionResponse.Response.FAILURE -> {
                bundle.putString("value", "Failed")
                // Thrown here, so the analytics event below is skipped. This function's own catch
                // maps it to the generic network error text.
                throw IllegalStateException(response.receivedResult.text)
            }
            else -> {}
        }
        // Statuses other than SUCCESS and FAILURE log this event with an empty bundle and leave
        // the flow state unchanged.
        FirebaseSanitizer.logEvent("Gift_Balance_Request", bundle)
    } catch (ex: Exception) {
        if (!SaleServiceManager.handleException(ex)) {
            val mobileException = when (ex) {
                is KotlinNullPointerException -> {
                    MidavoMobileException("Sale returned an empty message body")
                }
                else -> {
                    MidavoMobileException(
                        Application.instance.getString(R.string.An_unknown_network_error_has_occurred)
                    )
                }
            }
            val currentSale = SaleRevisionManager.manager.currentSale()
            currentSale.mobileError = mobileException
            SaleRevisionManager.manager.pushRevision(currentSale)
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.GIFT_BALANCE_FAILED)
        }
    }
}
