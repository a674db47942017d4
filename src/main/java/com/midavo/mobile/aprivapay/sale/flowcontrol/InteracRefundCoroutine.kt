/*
 * Submits an Interac refund and, on success, stores the response on both the current refund
 * revision and the current sale revision, then posts the response TLV to the card reader. Any
 * failure restores the default locale on the main scope, hides the progress veil and shows an
 * error dialog whose confirmation ends the reader session, closes the activity and cancels the
 * sale flow.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditRefundResponse
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.utils.launchMain
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.interacRefundCoroutine(refund: Refund, activity: BaseActivity) {
    val app = Application.getInstance()

    // A thrown exception is logged and turned into null, so it takes the same failure path as a
    // non-success status instead of leaving the coroutine.
    val response: TransactionResponse? = try {
        app.remoteDataSource.submitRefund(refund)
    } catch (ex: Exception) {
        Logger.log(ex, false)
        null
    }

    if (response != null && response.responseStatus == TransactionResponse.Response.SUCCESS) {
        //Set the result on the refund and the sale...
        val currentRefund = RefundRevisionManager.getInstance().getCurrentRefund()
        currentRefund.applyTransactionResponse(response)
        RefundRevisionManager.getInstance().pushRevision(currentRefund)

        val sale = SaleRevisionManager.manager.currentSale()
        sale.transactionResponse = response
        SaleRevisionManager.manager.pushRevision(sale)

        // An empty string is posted when the response is not a CreditRefundResponse or carries no
        // EMV TLV.
        CardReaderFlowController.instance.postEmvData(((response as? CreditRefundResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))
    } else {
        // Restore the default locale if another one is applied
        launchMain(SaleFlowStates.coroutineScope) {
            // The current activity is recreated only when a card locale differs from the default,
            // so that the default locale takes effect on screen.
            if (BrandUtil.isChangingToCardLocaleSupported() && Application.localeUtils.currentLocale() != Application.localeUtils.defaultLocale()) {
                Application.localeUtils.setLocale(Application.getInstance(), Application.localeUtils.defaultLocale())
                Application.getInstance().currentActivity?.recreate()
            }
        }

        if (activity is ProgressVeilContainer) {
            (activity as ProgressVeilContainer).progressVeilComponent.hide()
        }

        OkDialog.showWithConfirmListener(activity, R.string.Error, R.string.interac_refund_failed, false) {
            CardReaderFlowController.instance.scheduleSessionEnd()
            activity.finish()
            SaleFlowController.instance.cancel()
            true
        }
    }
}
