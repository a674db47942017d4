/*
 * Runs the network steps of the sale flow and picks the next state of SaleFlowController from
 * their results. Each step reads the current sale from the SaleRevisionManager singleton, sends it
 * through Application.instance.remoteDataSource, writes the answer or the error onto the sale read
 * back after the call, pushes that as a new revision and then calls transitionTo. Every failure
 * goes first to handleException, which handles the retryable and session-expired cases on its own;
 * only when it returns false does the caller record the error and enter its own failure state.
 * handleEMVChargeFailed later reads the fields these steps recorded to decide what the failure
 * dialog says.
 */
package com.midavo.mobile.aprivapay.sale.flowcontrol

import android.text.TextUtils
import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditSaleResponse
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.EmvCardData
import com.midavo.mobile.aprivapay.common.data.models.internal.EmvReversalData
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.RevTransactionData
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequests
import com.midavo.mobile.aprivapay.common.data.utils.isNull
import com.midavo.mobile.aprivapay.common.data.utils.launchIO
import com.midavo.mobile.aprivapay.common.data.utils.launchMain
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.SaleFlowDialog
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.TransactionUtil
import com.midavo.mobile.aprivapayplus.R
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.money.Money

/**
 * A singleton that is its own CoroutineScope, so a plain launch inside it runs in the scope below
 * and on the main dispatcher.
 */
object SaleServiceManager: CoroutineScope {
    /**
     * The SupervisorJob keeps one failed request from cancelling the scope or the other requests
     * launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Adjusts the current sale on the server. The sale sent is captured before the coroutine
     * starts, but the response is written onto the sale read again after the call, so a revision
     * pushed while the request was out is the one that gets updated.
     */
    fun performSaleAdjust() {
        val adjustSale = SaleRevisionManager.manager.currentSale()
        launchIO(this) {
            val saleManager = SaleRevisionManager.manager
            try {
                val response = Application.instance.remoteDataSource.adjustCredit(adjustSale, false)
                val updatedSale = saleManager.currentSale()
                updatedSale.transactionResponse = response
                saleManager.pushRevision(updatedSale)
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_SUCCESS)
            } catch (e: Exception) {
                // A handled exception has already moved the flow, so the error is stored and
                // SALE_FAILED entered only when it returns false.
                if (!handleException(e)) {
                    val failedSale = saleManager.currentSale()
                    failedSale.error = e
                    saleManager.pushRevision(failedSale)
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
                }
            }
        }
    }

    /**
     * Reverses the current sale only, since buildReversalRequests(false) does not use the held
     * sales. Whether the reversal succeeds or fails with an unhandled error, the flow ends in
     * EMV_CHARGE_FAILED; only an exception that handleException handles skips that transition.
     */
    fun performEMVReversal() {
        launchIO(this) {
            try {
                // The request list is built before the call is made, so any pending sale is
                // already removed even if the submission throws.
                Application.instance.remoteDataSource.submitReversals(buildReversalRequests(false))
            } catch (e: Exception) {
                if (handleException(e)) {
                    return@launchIO
                }
            }
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
        }
    }

    /**
     * Submits the EMV sale and passes the host's TLV answer to tlvSubmitter, which hands it to the
     * card reader.
     */
    private fun performEMVSale(tlvSubmitter: (String) -> Unit) {
        val saleManager = SaleRevisionManager.manager

        val sale = saleManager.currentSale()

        TransactionUtil.attachLocation(sale)

        // This flag is pushed as its own revision before the request goes out; the comment further
        // down explains why it is cleared again.
        sale.isManualEntry = true
        saleManager.pushRevision(sale)

        // While a save is pending, the sale is linked to the first pending sale through that
        // sale's database id.
        if (saleManager.isPendingSave()
            && saleManager.getPendingSales().isNotEmpty()) {
            sale.orderId = saleManager.getPendingSales()[0]!!.transactionDbId
        }

        // Gets any exception thrown inside the coroutine launched below; when it is not handled,
        // the flow enters EMV_CHARGE_FAILED and no error is recorded on the sale here.
        val handler = CoroutineExceptionHandler { _, throwable ->
            if (!handleException(throwable)) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
            }
        }
        // Runs on the scope's main dispatcher, so only the request moves to IO and the revision
        // push and the TLV hand-off happen on the main thread.
        launch(handler) {
            val response = withContext(Dispatchers.IO) {
                Application.instance.remoteDataSource.submitSale(sale)
            }
            val updatedSale = saleManager.currentSale()
            // The request is answered: a reversal the reader asks for from now on is carried out
            // (reverseEmvCharge only records one while the request is out).
            updatedSale.isManualEntry = false
            updatedSale.transactionResponse = response
            saleManager.pushRevision(updatedSale)
            // The TLV comes from a CreditSaleResponse's EMV card response; any other response
            // type, or a missing part along that chain, hands the submitter an empty string.
            tlvSubmitter(((response as? CreditSaleResponse)?.paymentResponse?.emvCardResponse?.tlv ?: ""))
        }
    }

    /**
     * Completes a sale the reader has already approved by sending its auth code and RRN to the
     * server.
     */
    fun performEMVPostProcessing(activity: BaseActivity) {
        val saleManager = SaleRevisionManager.manager
        val sale = saleManager.currentSale()
        val locationAttached = TransactionUtil.attachLocation(sale)
        val userContactsAttached = TransactionUtil.addUserContacts(sale)
        // A new revision is pushed only when location or contacts were actually added.
        if (locationAttached || userContactsAttached) {
            saleManager.pushRevision(sale)
        }

        // The request runs on IO; the states are entered on the main thread (their screens change).
        launch {
            try {
                // A sale without result data sends an empty auth code and an empty RRN.
                withContext(Dispatchers.IO) { Application.instance.remoteDataSource.processSale(sale, false, sale.transactionResultData?.authCode ?: "", sale.transactionResultData?.rrn ?: "") }
                // an Interac refund the reader completed ends as a refund (as performEmvPostProcessing)
                val refunded = sale.transactionResponse is com.midavo.mobile.aprivapay.common.data.models.internal.CreditRefundResponse
                // The check uses the response on the sale read at the start of this method.
                SaleFlowController.instance.transitionTo(if (refunded) SaleFlowStates.State.REFUND_SUCCESS else SaleFlowStates.State.SALE_SUCCESS)
            } catch (e: Exception) {
                if (!handleException(e)) {
                    // The error is stored on the sale read again after the failure, not on the one
                    // captured at the start.
                    val failedSale = saleManager.currentSale()
                    failedSale.error = e
                    saleManager.pushRevision(failedSale)
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
                }
            }
        }
    }

    /**
     * Submits a keyed or swiped sale; the step is chosen by what the card brand requires, and
     * failures are recorded on the sale before SALE_FAILED is entered.
     */
    fun performSale() {
        val saleManager = SaleRevisionManager.manager
        val sale = saleManager.currentSale()

        val locationAttached = TransactionUtil.attachLocation(sale)
        val userContactsAttached = if (!BrandUtil.isManualPaymentCvvRequired(sale)) {
            // Contacts are not added here when a manual CVV entry is required
            TransactionUtil.addUserContacts(sale)
        } else {
            false
        }
        if (locationAttached || userContactsAttached) {
            saleManager.pushRevision(sale)
        }

        // This links the sale to the first pending sale in the same way as in performEMVSale.
        if (saleManager.isPendingSave()
            && saleManager.getPendingSales().isNotEmpty()) {
            sale.orderId = saleManager.getPendingSales()[0]!!.transactionDbId
        }

        // Only a MidavoMobileException is stored, in mobileError; any other unhandled throwable
        // goes straight to SALE_FAILED with nothing recorded.
        val handler = CoroutineExceptionHandler { _, throwable ->
            if (!handleException(throwable)) {
                // The app's own error (e.g. the sale's validation) is what the failure shows.
                if (throwable is MidavoMobileException) {
                    val failedSale = saleManager.currentSale()
                    failedSale.mobileError = throwable
                    saleManager.pushRevision(failedSale)
                }
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
            }
        }
        // Anything thrown by performSale(sale) goes to the handler above instead of being caught
        // here.
        launch(handler) {
            // The response is branched on by its status (PerformSale.kt): a decline fails the
            // sale, a partial approval is asked about or reversed, an approval goes on.
            performSale(sale)
        }
    }

    /**
     * The refund borrows the current sale and its first payment and is pushed as a new revision
     * before the network call; interacRefundCoroutine submits it and hands the answer to the reader.
     */
    fun performInteracRefund(activity: BaseActivity) {
        // The refund revision is pushed before the coroutine starts, so interacRefundCoroutine
        // works on a refund that is already recorded.
        val refundManager = RefundRevisionManager.getInstance()
        val refund = refundManager.getCurrentRefund()

        val saleManager = SaleRevisionManager.manager
        val sale = saleManager.currentSale()
        refund.sale = sale
        refund.setPayment(sale.firstPayment)
        refundManager.pushRevision(refund)

        // The activity is passed on because interacRefundCoroutine hands the host's answer to the
        // reader.
        launchIO(this) {
            interacRefundCoroutine(refund, activity)
        }
    }

    /**
     * A null submitter falls back to EmvTlvSubmitter. run returns Unit, which is never null, so
     * the elvis branch runs only when tlvSubmitter itself is null.
     */
    fun invokeEMVSale(tlvSubmitter: ((String) -> Unit)?) {
        tlvSubmitter?.run { performEMVSale(this) } ?: performEMVSale(EmvTlvSubmitter)
    }

    /**
     * Confirms a partially approved keyed sale using the auth code and RRN of the first response.
     */
    fun approvePartialSale() {
        launchIO(this) {
            val saleManager = SaleRevisionManager.manager
            val sale = saleManager.currentSale()
            try {
                val source = Application.instance.remoteDataSource
                val authCode = sale.transactionResultData.authCode
                val rrn = sale.transactionResultData.rrn
                val response = source.authorizeSale(sale, authCode, rrn)
                val updatedSale = saleManager.currentSale()
                // The acknowledgement carries no card data: an approved credit sale keeps its card and
                // verification results, takes the acknowledgement's result, and stands for the amount charged.
                val credit = (updatedSale.transactionResponse as? CreditSaleResponse)?.takeIf { response.receivedResult?.isSuccess == true }
                // For example, a totalAmount of 20.00 USD gives AmountsResponse(20.00 USD, 20.00
                // USD, 0.00 USD).
                credit?.amountsResponse = credit?.totalAmount?.let { AmountsResponse(it, it, Money.zero(it.currencyUnit)) }
                credit?.receivedResult = response.receivedResult
                // Result data is overwritten only when the acknowledgement carries some, so
                // otherwise the original data stays.
                response.transactionResultData?.let { credit?.transactionResultData = it }
                updatedSale.transactionResponse = credit ?: response
                saleManager.pushRevision(updatedSale)
                // The next state is chosen in a fixed order: CVV/AVS verification when a manual
                // CVV is required, then signature capture when the card needs one and tip and
                // signature are enabled, then commercial-card data when level 2 data is needed and
                // the feature is on, and otherwise success. A null result means the sale failed.
                if (response.receivedResult != null) {
                    if (BrandUtil.isManualPaymentCvvRequired(sale)) {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.CVV_AVS_VERIFY)
                    } else {
                        // A payment that is not a CardPayment skips the signature step.
                        val cardPayment = sale.firstPayment as? CardPayment
                        if (cardPayment != null && cardPayment.requiresSignature() && !User.isTipAndSignatureDisabled()) {
                            SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                        } else if (sale.transactionResponse.receivedResult.isLevel2DataNeeded && BrandUtil.isCommercialCardEnabled()) {
                            SaleFlowController.instance.transitionTo(SaleFlowStates.State.COMMERCIAL_CARD)
                        } else {
                            SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_SUCCESS)
                        }
                    }
                } else {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
                }
            } catch (e: Exception) {
                if (!handleException(e)) {
                    val failedSale = saleManager.currentSale()
                    failedSale.error = e
                    saleManager.pushRevision(failedSale)
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
                }
            }
        }
    }

    /**
     * This is the EMV form of approvePartialSale. The acknowledgement replaces the stored response
     * outright, a success goes on to WEB_EMV_POST_PROCESSING and not SALE_SUCCESS, and a failure
     * ends in EMV_CHARGE_FAILED.
     */
    fun approvePartialEMVSale() {
        launchIO(this) {
            val saleManager = SaleRevisionManager.manager
            val sale = saleManager.currentSale()
            try {
                val source = Application.instance.remoteDataSource
                val authCode = sale.transactionResultData.authCode
                val rrn = sale.transactionResultData.rrn
                val response = source.authorizeSale(sale, authCode, rrn)
                val updatedSale = saleManager.currentSale()
                updatedSale.transactionResponse = response
                saleManager.pushRevision(updatedSale)
                if (response.receivedResult != null) {
                    // The cast assumes the first payment is an EmvCardPayment; any other payment
                    // type throws and is caught below.
                    if ((updatedSale.firstPayment as EmvCardPayment).requiresSignature() && !User.isTipAndSignatureDisabled()) {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP_AND_SIGNATURE)
                    } else if (updatedSale.transactionResponse.receivedResult.isLevel2DataNeeded && BrandUtil.isCommercialCardEnabled()) {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.COMMERCIAL_CARD)
                    } else {
                        SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_POST_PROCESSING)
                    }
                } else {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
                }
            } catch (e: Exception) {
                if (!handleException(e)) {
                    val failedSale = saleManager.currentSale()
                    failedSale.error = e
                    saleManager.pushRevision(failedSale)
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.EMV_CHARGE_FAILED)
                }
            }
        }
    }

    /**
     * Looks up the gift card's balance on IO and pushes the updated current sale as a new
     * revision.
     */
    fun checkGiftBalance() {
        val saleManager = SaleRevisionManager.manager

        val sale = saleManager.currentSale()
        // The payment is cast before the coroutine starts, so a first payment that is not a gift
        // card throws here, on the calling thread.
        val giftPayment = sale.firstPayment as GiftCardPayment
        val handler = Dispatchers.IO
        launch(handler) {
            try {
                checkGiftBalance(giftPayment)
                saleManager.pushRevision(saleManager.currentSale())
            } catch (e: Exception) {
                // The result is ignored: an exception that is not handled enters no state and
                // records nothing on the sale.
                handleException(e)
            }
        }
    }

    /**
     * Works out the two lines of the EMV failure dialog from what the earlier steps recorded on
     * the sale. Some cases enter SALE_FAILED or show a swipe fallback instead of the dialog.
     */
    fun handleEMVChargeFailed(activity: BaseActivity) {
        if (activity is ProgressVeilContainer) {
            activity.progressVeilComponent.hide()
        }

        val saleManager = SaleRevisionManager.manager
        val sale = saleManager.currentSale()
        val payment = sale.firstPayment as EmvCardPayment?
        var additionalInfo = ""
        var firstLine: String

        // A missing EMV payment cannot be described, so the flow enters SALE_FAILED on the main
        // thread and the preferred reader type is logged to help trace the cause.
        if (payment == null) {
            launchMain(this) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
            }
            val preferredReader = GlobalSettings.getInstance().getPreferredReaderType() ?: "No Device"
            val errorMessage ="Accessing EMV Charge Failed state with a null payment. This could " +
                "be caused by an invalid call to this state or due to a malfunctioning card reader. " +
                "The preferred card reader is $preferredReader."
            Logger.log(SaleFlowStates.TAG, errorMessage)
            Logger.logException(Exception(errorMessage))
            return
        }

        // A chip-read error or a card with no EMV applications ends here with the swipe fallback,
        // and no failure dialog is shown.
        val revReason = payment.reversalReason
        var isSuccessful = false
        // handle the case that EMV chip was not able to be read
        if (!TextUtils.isEmpty(revReason) &&
            (CardReaderFlowController.EmvReversalReason.ChipError.toString() == revReason ||
            CardReaderFlowController.EmvReversalReason.NoEMVApps.toString() == revReason)) {
            SaleFlowDialog.newInstance(activity.supportFragmentManager)
                .showSwipeFallback()
            return
        } else {
            // This default warning stays as the first line in the cases below that do not replace
            // it, which are the three logged reversal cases.
            firstLine =
                Application.instance.activeResources.getString(R.string.The_following_transaction_was_declined_but_the_card_may_have_been_charged_Please_note_this_information_for_future_reference_in_case_a_manual_refund_is_required)
        }

        // With no mobile error and no result data, the host never answered the sale. A signed sale
        // goes to SALE_FAILED, and otherwise the text depends on the contactless card state.
        if (sale.mobileError == null && sale.transactionResultData == null) {
            if (sale.isSigned) {
                launchMain(this) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
                }
                return
            }

            var isOfflinePending = false
            if(payment is ContactlessCardPayment) {
                // A contactless payment that holds only an AAC is shown as declined, with a prompt
                // to insert the card.
                if(payment.hasOnlyAac()) {
                    isOfflinePending = true
                }
            }

            if(isOfflinePending) {
                firstLine = Application.instance.activeResources.getString(R.string.DECLINED)
                additionalInfo = Application.instance.activeResources.getString(R.string.The_card_must_be_inserted_into_the_chip_reader)
            }
            else {
                firstLine = sale.referenceNumber ?: ""
            }
        } else {
            // When there is an app error but no exception, the reference number comes first and
            // the error message follows. With no reference number, the message alone is the first
            // line.
            if (sale.mobileError != null && sale.error == null) {
                if (!TextUtils.isEmpty(sale.referenceNumber)) {
                    firstLine = sale.referenceNumber ?: ""
                    additionalInfo = sale.mobileError.message ?: ""
                } else {
                    firstLine = sale.mobileError.message ?: ""
                }
                // isSuccessful here means only that the failure text was worked out; together with
                // isSigned it sends the sale to SALE_FAILED below.
                isSuccessful = true
            } else if (sale.transactionResultData != null && !sale.isSuccessful) {
                // Response code "65" gets the same declined and insert-card text as an AAC-only
                // contactless card.
                if (sale.responseCode != null && sale.responseCode == "65") {
                    firstLine = Application.instance.activeResources.getString(R.string.DECLINED)
                    additionalInfo = Application.instance.activeResources.getString(R.string.The_card_must_be_inserted_into_the_chip_reader)
                } else {
                    // This is true only when the reference number matches the R.string.DECLINED
                    // text and the response message matches the R.string.Decline text, ignoring
                    // case. In that case only the message is shown.
                    val displayMessageFirst = ((
                        sale.referenceNumber != null && sale.referenceNumber.equals(
                            Application.instance.getString(R.string.DECLINED),
                                ignoreCase = true
                            )
                        )
                    && sale.transactionResultData != null
                        && sale.responseMessage != null && sale.responseMessage.equals(
                        Application.instance.getString(R.string.Decline),
                            ignoreCase = true
                        )
                    )

                    // For example, reference "A1B2" with message "Insufficient funds" gives first
                    // line "A1B2" and extra line "Insufficient funds". When the reference equals
                    // the message, the message is shown once.
                    if (!TextUtils.isEmpty(sale.referenceNumber)
                        && !displayMessageFirst
                        && !sale.referenceNumber.equals(sale.responseMessage, ignoreCase = true)) {
                        firstLine = sale.referenceNumber ?: ""
                        additionalInfo = sale.responseMessage
                    } else {
                        firstLine = sale.responseMessage
                    }
                }
                isSuccessful = true
            } else if (sale.error == null && sale.reversalResponse == null) {
                val e = MidavoMobileException("An EMV sale failed after a successful sale response, but no reversal response or reversal exception was present")
                Logger.logException(e)
            } else if (sale.error != null) {
                val e = MidavoMobileException("An EMV sale failed after a successful sale response, but the reversal had an exception")
                Logger.logException(e)
            } else if (sale.reversalResponse != null && !sale.reversalResponse.isSuccessful) {
                val e = MidavoMobileException("An EMV sale failed after a successful sale response, but the reversal result was unsuccessful")
                Logger.logException(e)

            } else {
                // The reversal succeeded, so the reference number is shown with the Reversed
                // label.
                additionalInfo = Application.instance.activeResources.getString(R.string.Reversed)
                firstLine = sale.referenceNumber ?: ""
                isSuccessful = true
            }

            // A signed sale whose failure text was worked out enters SALE_FAILED instead of
            // showing the dialog.
            if (sale.isSigned && isSuccessful) {
                launchMain(this) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
                }
                return
            }
        }

        // While a save is pending with held sales, the gift-tender failure dialog replaces the
        // detailed one.
        if (saleManager.isPendingSave()
            && saleManager.getPendingSales().isNotEmpty()) {
            SaleFlowDialog.newInstance(activity.supportFragmentManager)
                .showGiftTenderFailed()
        } else {
            SaleFlowDialog.newInstance(activity.supportFragmentManager)
                .showSaleFailedWithDetail(firstLine, additionalInfo)
        }
    }

    /**
     * Builds one reversal request per sale. When isHeld is true these are all non-null pending
     * sales, and otherwise the current sale alone. Each request carries the sale's guid, the
     * current time, the original host id and auth data, and EMV reader data for EMV payments.
     */
    fun buildReversalRequests(isHeld: Boolean): ReversalRequests {
        val requests = ArrayList<ReversalRequest>()

        val pendingRevs = ArrayList<Sale>()
        if(isHeld) {
            pendingRevs.addAll(SaleRevisionManager.manager.getPendingSales().filterNotNull())
        } else {
            val payload = SaleRevisionManager.manager.currentSale()
            pendingRevs.add(payload)
        }

        // The pending sale is removed only after the held sales were copied into pendingRevs, so
        // they are still reversed.
        if(SaleRevisionManager.manager.isPendingSave()) {
            SaleRevisionManager.manager.removePendingSale()
        }
        for (sale in pendingRevs) {
            val revTransactionData = RevTransactionData(sale.guid, Date(System.currentTimeMillis()))

            val originalTransactionData: OriginalTransactionData
            // Without result data, only the host transaction id identifies the original
            // transaction.
            if (!isNull(sale.transactionResultData)) {
                originalTransactionData = OriginalTransactionData(sale.hostTransactionId, sale.transactionResultData.authCode, sale.transactionResultData.rrn)
            } else {
                originalTransactionData = OriginalTransactionData(sale.hostTransactionId, null)
            }

            originalTransactionData.setTransactionDbId(sale.transactionDbId)
            originalTransactionData.setReceiptId(sale.reference)
            originalTransactionData.setEntryMethod((sale.firstPayment as CardPayment).entryMethod.toString())
            if (sale.firstPayment != null
                && sale.firstPayment is CardPayment) {
                originalTransactionData.setEmvCapable((sale.firstPayment as CardPayment).isEmvCapable)
            }

            // Only EMV payments add reversal data: the reversal reason and the final TLV,
            // encrypted TLV and KSN from the reader.
            var emvReversal: EmvReversalData? = null
            if (sale.firstPayment != null
                && sale.firstPayment is EmvCardPayment) {

                val emvPayment = sale.firstPayment as EmvCardPayment
                val emvCardData = EmvCardData(emvPayment.deviceType, emvPayment.finalTlv, emvPayment.finalTlvEncrypted, emvPayment.finalKsn, emvPayment.encoding)

                emvReversal = EmvReversalData(emvPayment.reversalReason, emvCardData)
            }
            val reversalRequest = ReversalRequest(revTransactionData, emvReversal, originalTransactionData)

            requests.add(reversalRequest)
        }

        return ReversalRequests(requests)
    }

    /**
     * Ties the object's launch calls to the supervisor scope above.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Turns any throwable into a MidavoMobileException and returns true when it moved the flow
     * itself. The retryable check comes first and enters WEB_REAUTHENTICATE on the calling thread,
     * while session expiry enters SALE_FAILED through launchMain. Any other error returns false
     * and is left to the caller.
     */
    fun handleException(e: Throwable): Boolean {
        val ame = MidavoMobileException(e)
        var handled = false
        if (ame.isRetryable()) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_REAUTHENTICATE)
            handled = true
        } else if (ame.isSessionExpired()) {
            launchMain(this) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_FAILED)
            }
            handled = true
        }

        return handled
    }
}
