/*
 * Builds the sale payload from a Sale, delegating each section to TransactionRequestFactory. Both
 * constructors set transactionData and sendReceiptRequest first, then inspect the sale's first
 * payment. A card payment adds payment data and its signature image, and a check payment writes
 * the check number into the transaction data. ProcessSaleRequest reuses the first constructor and
 * adds its own fields.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale

import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentData
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.money.Money

open class SaleRequest {

    @Expose @SerializedName("TransactionData")
    private var transactionData: TransactionData? = null

    @Expose @SerializedName("AmountsReq")
    private var amountsReq: AmountsRequest? = null

    @Expose @SerializedName("SendReceiptRequest")
    private var sendReceiptRequest: SendReceiptRequest? = null

    @Expose @SerializedName("PaymentData")
    private var paymentData: PaymentData? = null

    @Expose @SerializedName("Signature")
    private var signature: String? = null

	constructor(sale: Sale) {
	    transactionData = TransactionRequestFactory.createTransactionData(sale)

	    amountsReq = TransactionRequestFactory.createAmountsRequest(sale)

	    sendReceiptRequest = TransactionRequestFactory.createSendReceiptRequest(sale)

	    // Other payment types leave paymentData and signature null. transactionData must be set
	    // before this point because the check branch writes into it, and the safe call skips the
	    // check number if the factory returned null.
	    when (val payment = sale.firstPayment) {
		    is CardPayment -> {
			    // The amount passed is the sale's total, not an amount taken from this payment.
			    paymentData = TransactionRequestFactory.createPaymentData(payment, sale.total)

			    signature = payment.signatureImage
		    }
		    is CheckPayment -> transactionData?.setCheckNumber(payment.checkNumber)
	    }
    }

	// Request for the amount still owed; no amounts are sent and the receipt request uses defaults.
	constructor(sale: Sale, remainingAmount: Money) {
	    transactionData = TransactionRequestFactory.createNewTransactionData(sale, remainingAmount)

	    sendReceiptRequest = SendReceiptRequest()

	    when (val payment = sale.firstPayment) {
		    is CardPayment -> {
			    paymentData = TransactionRequestFactory.createPaymentData(payment, sale.total)

			    signature = payment.signatureImage
		    }
		    is CheckPayment -> transactionData?.setCheckNumber(payment.checkNumber)
	    }
    }

	/**
	 * Replaces the payment data after construction, and null clears it; the signature is left
	 * unchanged.
	 */
	fun setPaymentData(paymentData: PaymentData?) {
		this.paymentData = paymentData
	}

}
