/*
 * Builds a refund request body from a Refund model in one init pass. TransactionRequestFactory
 * supplies the transaction, amounts and receipt sections. The refund's first payment decides
 * PaymentData, Signature and the shape of OriginalTransactionData, which is then pointed at a
 * transaction db id. A transient flag records whether the refund total differs from the linked
 * sale's total, and Gson serializes the exposed fields under their wire names.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.OriginalCardRepayment
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentData
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RefundRequest(refund: Refund) {

    @SerializedName("TransactionData")
    @Expose
    private var transactionData: TransactionData? = null

    @SerializedName("AmountsReq")
    @Expose
    private var amountsReq: AmountsRequest? = null

    @SerializedName("SendReceiptRequest")
    @Expose
    private var sendReceiptRequest: SendReceiptRequest? = null

    @SerializedName("OriginalTransactionData")
    @Expose
    private var originalTransactionData: OriginalTransactionData? = null

    @SerializedName("PaymentData")
    @Expose
    private var paymentData: PaymentData? = null

    @SerializedName("Signature")
    @Expose
    private var signature: String? = null

    /**
     * Gson skips transient fields, so this stays out of the JSON; only the total comparison at the
     * end of init sets it.
     */
    @Transient
    private var amountMismatch: Boolean = false

    init {
        // Create data for serialization.
        transactionData = TransactionRequestFactory.createTransactionData(refund)
        amountsReq = TransactionRequestFactory.createAmountsRequest(refund)
        sendReceiptRequest = TransactionRequestFactory.createSendReceiptRequest(refund)

        // Only the first payment is read; any further payments on the refund do not shape this
        // request.
        val payment = refund.getFirstPayment()

        // Create refund OriginalTransactionData.
        originalTransactionData = OriginalTransactionData()

        // Create refund PaymentData.
        when (payment) {
            is CardPayment -> {
                // Card payments get PaymentData and the signature image. A payment that is neither
                // card nor cash, or null, leaves PaymentData and Signature null.
                paymentData = TransactionRequestFactory.createPaymentData(payment, null)
                signature = payment.getSignatureImage()

                // Approval code and reference number are cleared only when the card payment is
                // also an OriginalCardRepayment.
                when (payment) {
                    is OriginalCardRepayment -> {
                        originalTransactionData?.setApprovalCode(null)
                        originalTransactionData?.setReferenceNumber(null)
                    }
                }
                originalTransactionData?.setTransactionId(null)
            }

            is CashPayment -> {
                originalTransactionData?.setTransactionId(null)
                originalTransactionData?.setApprovalCode(null)
                originalTransactionData?.setReferenceNumber(null)
            }
        }

        // Use the sale's transaction db id when there is a sale, else the refund's own.
        if (refund.getSale() != null) {
            // With a linked sale, the sale's db id wins over the refund's own id.
            originalTransactionData?.setTransactionDbId(refund.getSale()?.transactionDbId)
        } else {
            originalTransactionData?.setTransactionDbId(refund.transactionDbId)
        }

        // Flag refunds whose amount differs from the original sale total.
        val originalSale = refund.getSale()
        val originalAmount = originalSale?.getTotal()
        // A missing sale or sale total also counts as a mismatch. For example, a sale total of
        // 20.00 against a refund grand total of 15.00 compares non-zero and sets the flag, while
        // equal totals leave it false.
        if (originalSale == null || originalAmount == null || originalAmount.compareTo(refund.calculateGrandTotal()) != 0) {
            amountMismatch = true
        }
    }

}
