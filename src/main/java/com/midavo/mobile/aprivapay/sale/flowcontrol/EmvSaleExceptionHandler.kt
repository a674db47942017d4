/*
 * A coroutine exception handler for EMV sales that turns a failure into a MidavoMobileException on
 * the current sale. It then picks how to wind down the card reader session, either by passing a
 * fixed string to onSubmit or by reversing the EMV charge. The choice depends on the exception
 * type, the brand, a pending save, whether the session is active, and the payment's stored
 * reversal reason. Nothing runs when SaleServiceManager.handleException reports the exception as
 * handled.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class EmvSaleExceptionHandler(key: CoroutineExceptionHandler.Key, private val onSubmit: (String) -> Unit): AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (!SaleServiceManager.handleException(exception)) {
            // SocketTimeoutException is an IOException, so it must be tested first to get code
            // 8000 and the timeout text instead of the generic message.
            val mobileException: MidavoMobileException = when (exception) {
                is KotlinNullPointerException -> {
                    MidavoMobileException("Sale returned an empty message body")
                }
                is SocketTimeoutException -> {
                    MidavoMobileException(
                        8000,
                        Application.instance.getString(R.string.Transaction_Timed_Out)
                    )
                }
                is IOException -> {
                    MidavoMobileException(
                        Application.instance.getString(R.string.An_unknown_network_error_has_occurred)
                    )
                }
                else -> {
                    MidavoMobileException(
                        Application.instance.getString(R.string.An_unknown_network_error_has_occurred)
                    )
                }
            }
            // The reversal reason is read here, before the pushed revision, and is used only in
            // the branch where the session is inactive.
            val currentSale = SaleRevisionManager.manager.currentSale()
            val emvCardPayment = currentSale.firstPayment as? EmvCardPayment
            val sessionEndReason: String? = emvCardPayment?.reversalReason
            currentSale.mobileError = mobileException
            currentSale.isManualEntry = false
            SaleRevisionManager.manager.pushRevision(currentSale)
            // SocketException and SSLException are IOException subclasses, so any I/O failure
            // takes this branch.
            if (exception is IOException || exception is SocketException || exception is SSLException) {
                onSubmit("8A025A33")
                // Only this brand also runs a full EMV reversal through SaleServiceManager after
                // submitting.
                if (BrandUtil.brand == BrandUtil.Brand.HSBC_MEXICO) {
                    SaleServiceManager.performEMVReversal()
                }
            } else {
                // A pending save takes priority over session state and always reverses with
                // TransactionCancelled.
                if (SaleRevisionManager.manager.isPendingSave()) {
                    CardReaderFlowController.instance.reverseEmvCharge(
                        CardReaderFlowController.EmvReversalReason.TransactionCancelled
                    )
                } else {
                    // An active session gets the same fixed string as the I/O branch rather than a
                    // reversal.
                    if (CardReaderFlowController.instance.isSessionActive()) {
                        onSubmit("8A025A33")
                    } else {
                        if (!TextUtils.isEmpty(sessionEndReason)) {
                            // valueOf needs the stored text to match an EmvReversalReason constant
                            // name exactly. For example, "TransactionCancelled" maps to
                            // TransactionCancelled, and any other unmatched text throws
                            // IllegalArgumentException.
                            CardReaderFlowController.instance.reverseEmvCharge(
                                CardReaderFlowController.EmvReversalReason.valueOf(
                                    sessionEndReason!!
                                )
                            )
                        } else {
                            // Fallback when there is no pending save, no active session and no
                            // stored reason. The logged exception records that this case occurred.
                            CardReaderFlowController.instance.reverseEmvCharge(
                                CardReaderFlowController.EmvReversalReason.TransactionCancelled
                            )
                            Logger.logException(Exception("EMV sale threw an exception but the EMV session was not active and there was no reversal reason"))
                        }
                    }
                }
            }
        }
    }

}
