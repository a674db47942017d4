/*
 * Submits an EMV sale on the IO dispatcher, or an amount adjustment when a positive override total
 * is set, and stores the response on the current sale revision. It then decides what to send back
 * to the card reader through the supplied callback. A pending reversal reason on the first EMV
 * payment takes priority and reverses the charge instead. A Level 2 data request on a brand with
 * commercial card support forces the payment offline and moves the flow to the commercial card
 * state. Otherwise the response status chooses between the host's TLV and fixed fallback TLV
 * strings, and each change is pushed to SaleRevisionManager.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.text.TextUtils
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.CommercialCardResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditSaleResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.EmvUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The callback takes TLV strings meant for the card reader and is called at most once per run; the
 * reversal and commercial card branches never call it.
 */
suspend fun CoroutineScope.emvSaleCoroutine(requestedSale: Sale, emvTlvConsumerForCardReader: ((String) -> Unit)) {
    val app = Application.getInstance()

    //Submit the sale
    val response = async(Dispatchers.IO) {
        // A null, zero or negative override total submits the sale as is; only a positive one goes
        // through the amount adjustment call.
        if (requestedSale.overrideTotal != null && requestedSale.overrideTotal.isPositive) {
            app.remoteDataSource.adjustSaleAmount(requestedSale, requestedSale.overrideTotal)
        } else {
            app.remoteDataSource.submitSale(requestedSale)
        }
    }.await()

    //Get the reversal reason
    var reversalReason: String? = null
    // The sale is read only after the network call returns, so the response is attached to
    // whichever revision is current at that point.
    val sale = SaleRevisionManager.manager.currentSale()
    sale.apply {
        // Only an EmvCardPayment carries a reversal reason; any other payment type leaves it null
        // and skips the reversal branch.
        reversalReason = (firstPayment as? EmvCardPayment)?.reversalReason
        isManualEntry = false
        transactionResponse = response
    }
    SaleRevisionManager.manager.pushRevision(sale)

    if (!TextUtils.isEmpty(reversalReason)) {
        //A pending reversal is performed instead of processing the response
        val reason = CardReaderFlowController.EmvReversalReason.valueOf(reversalReason!!)
        CardReaderFlowController.instance.reverseEmvCharge(reason)
    } else if (response.receivedResult.isLevel2DataNeeded && BrandUtil.isCommercialCardSupported()) {
        (sale.firstPayment as CardPayment).isForcedOffline = true
        (sale.transactionResponse as CreditSaleResponse).paymentResponse.commercialCardResponse = CommercialCardResponse(true, true)
        // Pushed again so the forced-offline flag and the commercial card response are in the
        // revision before the state change reads it.
        SaleRevisionManager.manager.pushRevision(sale)
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.COMMERCIAL_CARD)
    } else {
        when (response.responseStatus) {
            TransactionResponse.Response.PARTIALLY_APPROVED -> {
                // A partial approval is kept only for a single payment item with zero tax and zero
                // tip; for example, a 1.00 tip rejects it even with one item.
                if (sale.paymentItems.size != 1 || !sale.tax.isZero || !sale.tip.isZero) {
                    val message = String.format(app.getString(R.string.The_card_was_only_approved_for_AMOUNT),
                                                CurrencyUtil.formatForUser(sale.transactionResponse.totalAmount))
                    // The error is set on the current revision and pushed, so later states can
                    // show the approved amount in the message.
                    val latestSale = SaleRevisionManager.manager.currentSale()
                    latestSale.mobileError = MidavoMobileException(message)
                    SaleRevisionManager.manager.pushRevision(latestSale)

                    //The partial approval is not accepted
                    emvTlvConsumerForCardReader.invoke("8A025A31")
                } else {
                    // The TLV becomes an empty string when the response is not a
                    // CreditSaleResponse or any link in the chain is null, which selects the fixed
                    // fallback strings.
                    if (!TextUtils.isEmpty(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))) {
                        emvTlvConsumerForCardReader.invoke(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))
                    } else {
                        //8A fall-through.
                        if (sale.firstPayment is ContactlessCardPayment) {
                            // Contactless payments get a different fixed TLV than other card
                            // payments.
                            emvTlvConsumerForCardReader.invoke("8A023030")
                        } else {
                            emvTlvConsumerForCardReader.invoke("8A025A31")
                        }
                        Logger.log(java.lang.Exception("EMV sale success but no response TLV received (8A tag), Z1 sent EMV reader.  Reverse will be performed."), false)
                    }
                }
            }
            TransactionResponse.Response.FAILURE -> {
                if (!TextUtils.isEmpty(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))) {
                    // The host reported failure but the TLV reads as approved, so the reader gets
                    // the fixed string instead of the host's TLV.
                    if (EmvUtil.isApprovedResponse(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))) {
                        //Declined, but the TLV reports an approval
                        emvTlvConsumerForCardReader.invoke("8A025A31")
                        Logger.log(java.lang.Exception("EMV sale was declined but TLV indicated it was approved! Z1 sent to EMV reader"), false)
                    } else {
                        emvTlvConsumerForCardReader.invoke(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))
                    }
                } else {
                    //8A fall-through.
                    emvTlvConsumerForCardReader.invoke("8A025A31")
                    Logger.log(java.lang.Exception("EMV sale declined but no response TLV received (8A tag), Z1 sent EMV reader"), false)
                }
            }
            TransactionResponse.Response.SUCCESS -> {
                if (!TextUtils.isEmpty(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))) {
                    emvTlvConsumerForCardReader.invoke(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))
                } else {
                    //8A fall-through
                    if (sale.firstPayment is ContactlessCardPayment) {
                        emvTlvConsumerForCardReader.invoke("8A023030")
                    } else {
                        emvTlvConsumerForCardReader.invoke("8A025A31")
                    }
                    Logger.log(java.lang.Exception("EMV sale success but no response TLV received (8A tag), Z1 sent EMV reader.  Reverse will be performed."), false)
                }
                // The sale is queued only while the manager reports a pending save.
                if (SaleRevisionManager.manager.isPendingSave()) {
                    SaleRevisionManager.manager.addPendingSale(sale)
                }
            }
            else -> {
                // Any other status sends the same fixed TLV as a decline without a TLV.
                emvTlvConsumerForCardReader.invoke("8A025A31")
                Logger.log(java.lang.Exception("EMV sale had unknown response, Z1 sent EMV reader"), false)
            }
        }
    }
}
