/*
 * Models one transaction from history as Gson reads it, and turns it into a Payment subtype chosen
 * by its transactionTypeId string. Each private predicate tests fixed ID strings, and toPayment
 * tries them in order within one when, so the match picks both the Payment class and which fields
 * are copied. No ID matches two predicates, so the order does not change the result. Any ID
 * outside the ten listed values raises MidavoMobileException.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.Payment
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import org.joda.money.Money

internal data class Tender(

    @SerializedName("TransactionId")
    @Expose
    val transactionId: String,

    @SerializedName("ParentTransactionId")
    @Expose
    val parentTransactionId: String?,

    @SerializedName("TransactionTypeId")
    @Expose
    val transactionTypeId: String,

    @SerializedName("TransactionDate")
    @Expose
    val transactionDate: Date,

    @SerializedName("InvoiceNumber")
    @Expose
    val invoiceNumber: String?,

    @SerializedName("TenderAmount")
    @Expose
    val tenderAmount: Money?,

    @SerializedName("ReceiptNumber")
    @Expose
    val receiptNumber: String,

    @SerializedName("CardLastFour")
    @Expose
    val cardLastFour: String?,

    @SerializedName("BatchNumber")
    @Expose
    val batchNumber: String?,

    @SerializedName("CheckNumber")
    @Expose
    val checkNumber: String?,

    @SerializedName("HostTransactionId")
    @Expose
    val hostTransactionId: String?,

    @SerializedName("TransactionMeta")
    @Expose
    val transactionMeta: TenderTransactionMeta?,

    @SerializedName("CardType")
    @Expose
    val cardType: String?,

    @SerializedName("Description")
    @Expose
    val description: String?,

    @SerializedName("RelatedTransactionCount")
    @Expose
    val relatedTransactionCount: Int,

    @SerializedName("EntryType")
    @Expose
    val entryType: String,

    @SerializedName("TransactionMode")
    @Expose
    val transactionMode: String,

    @SerializedName("IsCardPresent")
    @Expose
    val isCardPresent: Boolean,

    @SerializedName("PaymentPlanData")
    @Expose
    val paymentPlanData: PaymentPlanData?

) {

    private fun isCashFallbackType() = transactionTypeId == "41"

    private fun isCashType() = transactionTypeId == "40"

    private fun isCheckType() = transactionTypeId == "99"

    private fun isCardSaleType() = transactionTypeId == "6"

    private fun isCreditType() = transactionTypeId == "3" || transactionTypeId == "28"

    private fun isSaleType() = transactionTypeId == "1"

    private fun isRefundType() = transactionTypeId == "14"

    private fun isVoidType() = transactionTypeId == "13"

    private fun isGiftCardType() = transactionTypeId == "42"

    // Builds a new Payment on each call. A null tenderAmount stays null in every branch, including
    // the negated ones, because negation goes through the safe-call operator.
    fun toPayment(): Payment {
        val payment = when {
            isGiftCardType() -> {
                // The last four digits go both to the constructor and to lastFour, and
                // isPinVerified is taken from isCardPresent.
                GiftCardPayment(cardLastFour).also {
                    it.amount = tenderAmount
                    it.isDebit = isVoidType()
                    it.lastFour = cardLastFour
                    it.setTransactionModeByName(transactionMode)
                    it.isPinVerified = isCardPresent
                }
            }
            // IDs "1", "6" and "13" share this branch. Here isDebit is true only for "13", and the
            // amount keeps its sign.
            isSaleType() || isCardSaleType() || isVoidType() -> {
                CardPayment().also {
                    it.amount = tenderAmount
                    it.isDebit = isVoidType()
                    it.lastFour = cardLastFour
                    it.setTransactionModeByName(transactionMode)
                    it.isPinVerified = isCardPresent
                    // paymentPlanData may be null and toPaymentPlan is called on it without a safe
                    // call, so that extension takes a nullable receiver.
                    it.paymentPlan = paymentPlanData.toPaymentPlan()
                }
            }
            isCashType() -> {
                CashPayment().also {
                    it.amount = tenderAmount
                    // For plain cash, collectedAmount is set to the same value as amount.
                    it.collectedAmount = tenderAmount
                }
            }
            isCheckType() -> {
                // checkNumber goes to the constructor and is assigned again; it may be null.
                CheckPayment(checkNumber).also {
                    it.checkNumber = checkNumber
                    it.amount = tenderAmount
                }
            }
            // The credit and refund types pass the amount through negated(). isDebit is true only for
            // "14".
            isCreditType() || isRefundType() -> {
                CardPayment().also {
                    it.amount = tenderAmount?.negated()
                    it.isDebit = isRefundType()
                    it.lastFour = cardLastFour
                    it.setTransactionModeByName(transactionMode)
                    it.isPinVerified = isCardPresent
                    it.paymentPlan = paymentPlanData.toPaymentPlan()
                }
            }
            isCashFallbackType() -> {
                // Unlike plain cash, the amount is negated and collectedAmount is not set. For
                // example, a tender of USD 5.00 under ID "41" yields amount USD -5.00.
                CashPayment().also {
                    it.amount = tenderAmount?.negated()
                }
            }
            else -> throw MidavoMobileException("Unknown transaction type received in history: $this")
        }
        return payment
    }

    companion object

}
