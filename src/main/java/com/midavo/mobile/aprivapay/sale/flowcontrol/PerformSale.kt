package com.midavo.mobile.aprivapay.sale.flowcontrol

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.CommercialCardResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditSaleResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.GiftTransactionResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Performs the Credit Card Sale. If auth is successful, continue appropriately based on
 * the transaction response.
 *
 * @param requestedSale The SaleData object for the sale.
 */
internal suspend fun CoroutineScope.performSale(requestedSale: Sale) {
    // The request runs on the IO dispatcher and is awaited here, so nothing below runs until the
    // response is back.
    val transactionResponse = async(Dispatchers.IO) {
        salePerformSale(requestedSale)
    }.await()

    // Add the TransactionResponse to the Current Sale.
    val stateController = SaleFlowController.instance
    val saleManager = SaleRevisionManager.manager
    val currentSale = saleManager.currentSale()
    currentSale.transactionResponse = transactionResponse
    // The response is stored on a new revision before branching, so every later state sees it,
    // including the SALE_FAILED path.
    saleManager.pushRevision(currentSale)

    // Branch order matters: a commercial card result wins over the response status, and a partial
    // approval is checked before success.
    when {
        transactionResponse.receivedResult.isLevel2DataNeeded && BrandUtil.isCommercialCardSupported() -> {
            (currentSale.firstPayment as CardPayment).isForcedOffline = true
            (currentSale.transactionResponse as CreditSaleResponse).paymentResponse.commercialCardResponse =
                CommercialCardResponse(true, true)
            // A second revision records the forced-offline flag and the commercial card response
            // before the state changes.
            saleManager.pushRevision(currentSale)
            stateController.transitionTo(State.COMMERCIAL_CARD)
        }

        transactionResponse.responseStatus == TransactionResponse.Response.PARTIALLY_APPROVED -> {
            transitionForPartialAuth(transactionResponse, currentSale, stateController, saleManager)
        }

        transactionResponse.responseStatus == TransactionResponse.Response.SUCCESS -> {
            transitionForSuccess(transactionResponse, requestedSale, currentSale, stateController, saleManager)
        }

        transactionResponse.responseStatus == TransactionResponse.Response.FAILURE -> {
            stateController.transitionTo(State.SALE_FAILED)
        }

        else -> {
            // Other statuses leave the state unchanged.
        }
    }
}

/**
 * Helper function to transition to the appropriate state after a partial auth Sale attempt.
 *
 * @param transactionResponse The TransactionResponse.
 * @param saleData The most recent state of the active PendingSale.
 * @param stateController The SaleFlowStates StateController.
 * @param saleManager The SaleRevisionManager.
 */
private fun transitionForPartialAuth(
    transactionResponse: TransactionResponse,
    saleData: Sale,
    stateController: SaleFlowController,
    saleManager: SaleRevisionManager
) {
    val resources = Application.getInstance()

    // A credit partial approval while a save is pending goes straight to reversal and records no
    // error message.
    if (transactionResponse is CreditSaleResponse && saleManager.isPendingSave()) {
        // Partial auth on a Web Sale Attempt. End here and continue to Rollback!
        stateController.transitionTo(State.WEB_SALE_REVERSE)
    } else {
        val isPhysical = saleData.paymentItems.size == 1
        val tax = saleData.tax
        val tip = saleData.tip
        // A sale counts as a hardware sale only with exactly one payment item and both tax and tip
        // set; anything else is declined and reversed.
        val isHardwareSale = (isPhysical && !tax.isZero && !tip.isZero)

        if (isHardwareSale) {
            // Transition to PARTIAL_AUTH State.
            saleManager.pushRevision(saleData)
            stateController.transitionTo(State.PARTIAL_AUTH)
        } else {
            // The message carries the amount actually approved, taken from the response total and
            // formatted for the user.
            val errorMessage = String.format(
                resources.getString(R.string.Declined_The_card_was_only_approved_for_AMOUNT),
                CurrencyUtil.formatForUser(transactionResponse.totalAmount)
            )
            saleData.mobileError = MidavoMobileException(errorMessage)
            // The error is pushed before the transition so the reversal state can read it from the
            // current revision.
            saleManager.pushRevision(saleData)

            // We start the rollback from here.
            stateController.transitionTo(State.WEB_SALE_REVERSE)
        }
    }
}

/**
 * Helper function to transition to the appropriate state after a successful Sale attempt.
 *
 * @param transactionResponse The TransactionResponse returned from the successful charge.
 * @param currentSale The Sale as it was requested.
 * @param saleData The most recently pushed state of the active Sale.
 * @param stateController The SaleFlowStates StateController.
 * @param saleManager The SaleRevisionManager.
 */
private fun transitionForSuccess(
    transactionResponse: TransactionResponse,
    currentSale: Sale,
    saleData: Sale,
    stateController: SaleFlowController,
    saleManager: SaleRevisionManager
) {
    when {
        (transactionResponse is GiftTransactionResponse) -> {
            val gcAmountsResponse = transactionResponse.amountsResponse
            // This works on the manager's current sale rather than the parameters, so it picks up
            // the revision pushed in performSale.
            val saleLocal = saleManager.currentSale()
            (saleLocal.firstPayment as? GiftCardPayment)?.balanceAmount = gcAmountsResponse.balanceAmount

            saleManager.pushRevision(saleLocal)

            // A short gift card approval leaves a balance due. For example, requested 50.00 and
            // approved 30.00 sets the override total to 20.00 and returns to payment selection.
            if (gcAmountsResponse.approvedAmount.isLessThan(gcAmountsResponse.requestedTotalAmount)) {
                val difference = gcAmountsResponse.requestedTotalAmount.minus(gcAmountsResponse.approvedAmount)
                saleLocal.overrideTotal = difference
                // The payment plan is cleared so the remaining balance is planned anew from the
                // override total.
                saleManager.setPaymentPlan(null)
                saleManager.pushRevision(saleLocal)
                // The gift payment is kept as a pending sale in both branches before the state
                // changes.
                saleManager.addPendingSale(saleLocal)
                stateController.transitionTo(State.PAYMENT_SELECTION)
            } else {
                saleManager.addPendingSale(saleLocal)
                stateController.transitionTo(State.SALE_SUCCESS)
            }
        }

        // The CVV check comes before the signature and commercial card checks.
        BrandUtil.isManualPaymentCvvRequired(currentSale) -> {
            stateController.transitionTo(State.CVV_AVS_VERIFY)
        }

        else -> {
            // A signature is asked for here only when restaurant tips are off.
            if ((saleData.firstPayment as? CardPayment)?.requiresSignature() == true && !User.isRestaurantTipsEnabled()) {
                Logger.i("SaleService", "Signature required")
                stateController.transitionTo(State.TIP_AND_SIGNATURE)
            }
            else if (transactionResponse.isRecurring && BrandUtil.isCommercialCardSupported()) {
                stateController.transitionTo(State.COMMERCIAL_CARD)
            }
            else {
                stateController.transitionTo(State.SALE_SUCCESS)
            }
        }
    }
}
