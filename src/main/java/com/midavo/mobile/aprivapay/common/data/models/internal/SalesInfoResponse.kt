/*
 * Turns one sale or refund entry from a sales history reply into a Sale or Refund model. Gson
 * fills the private fields, and the getters then pick values from the first or last tender,
 * falling back to empty lists, zero or null when there are no tenders. totalAmounts, tenders,
 * surchargeFlatAmount and saveWithCashCalculationType are lateinit. As a result, toTransaction,
 * equals, hashCode and toString throw UninitializedPropertyAccessException if the JSON left any of
 * them out.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import org.joda.money.Money

class SalesInfoResponse {

    /**
     * Chooses between the Sale and Refund branches in toTransaction, and decides whether a
     * negative grand total is flipped.
     */
    @SerializedName("IsRefund")
    @Expose
    private var isRefund: Boolean = false

    @SerializedName("TotalAmounts")
    @Expose
    private lateinit var totalAmounts: TransactionAmounts

    @SerializedName("RefundableAmounts")
    @Expose
    private var refundableAmounts: TransactionAmounts? = null

    @SerializedName("IsItemsModePartiallyRefundable")
    @Expose
    private var isItemsModePartiallyRefundable: Boolean = false

    @SerializedName("IsDigitalInvoice")
    @Expose
    private var isDigitalInvoice: Boolean = false

    @SerializedName("Tenders")
    @Expose
    private lateinit var tenders: List<Tender>

    /**
     * Copied to flatSurcharge; for refunds a negative value is flipped like the other amounts.
     */
    @SerializedName("SurchargeFlatAmount")
    @Expose
    private lateinit var surchargeFlatAmount: Money

    @SerializedName("SaveWithCashCalculationType")
    @Expose
    private lateinit var saveWithCashCalculationType: SaveWithCashCalculationType

    //region Getters
    private val lastTenderBatchNumber: String
        get() = tenders.lastOrNull()?.batchNumber ?: "0"

    private val lastTenderDescription: String?
        get() = tenders.lastOrNull()?.description

    private val firstTenderHostTransactionId: String?
        get() = tenders.firstOrNull()?.hostTransactionId

    private val lastTenderInvoiceNumber: String?
        get() = tenders.lastOrNull()?.invoiceNumber

    /**
     * Parses the part before the first comma, so "1.5,2.0" gives 1.5; a missing or non-numeric
     * part gives 0.
     */
    private val firstTenderLatitude: Float
        get() = firstTenderLatLongParts.firstOrNull()?.toFloatOrNull() ?: 0f

    /**
     * Splits on commas; no tender or no value gives an empty list, so both getters fall back
     * to 0.
     */
    private val firstTenderLatLongParts: List<String>
        get() = tenders.firstOrNull()?.transactionMeta?.latLong?.split(",") ?: ArrayList()

    /**
     * True only when the last tender's transactionTypeId equals the string "99999"; with no
     * tenders it is false.
     */
    val isLastTenderTypeSpecial: Boolean
        get() = tenders.lastOrNull()?.transactionTypeId == "99999"

    /**
     * Takes the part after the last comma; "1.5,2.0" gives 2.0, and a value with no comma gives
     * the same number as firstTenderLatitude.
     */
    private val firstTenderLongitude: Float
        get() = firstTenderLatLongParts.lastOrNull()?.toFloatOrNull() ?: 0f

    private val firstTenderParentTransactionId: String?
        get() = tenders.firstOrNull()?.parentTransactionId

    /**
     * Items from the first tender's metadata, or an empty list when the tender or its metadata is
     * missing; both branches of toTransaction copy them into paymentItems.
     */
    private val firstTenderItems
        get() = tenders.firstOrNull()?.transactionMeta?.items ?: ArrayList()

    private val lastTenderReceiptNumber: String?
        get() = tenders.lastOrNull()?.receiptNumber

    private val firstTenderRelatedTransactionCount: Int
        get() = tenders.firstOrNull()?.relatedTransactionCount ?: 0

    private val firstTenderSalesTaxRateInfos
        get() = tenders.firstOrNull()?.transactionMeta?.salesTaxRateInfos ?: ArrayList()

    val lastTenderDate: Date?
        get() = tenders.lastOrNull()?.transactionDate

    /**
     * Falls back to the string "0" when there are no tenders, and becomes transactionDbId.
     */
    private val firstTenderTransactionId: String
        get() = tenders.firstOrNull()?.transactionId ?: "0"
    //endregion

    fun toTransaction(): Transaction? {
        // totalAmounts is read once; the local copies below may be negated for refunds without
        // changing the fields.
        val transactionTotals = totalAmounts
        var subtotal = transactionTotals.subtotal
        var tax = transactionTotals.tax
        var tip = transactionTotals.tip
        var surcharge = transactionTotals.surcharge
        var discount = transactionTotals.discount

        var flatSurcharge = surchargeFlatAmount

        val transaction = if (!isRefund) {
            val sale = Sale()
            sale.paymentItems = firstTenderItems
            sale.computeUniqueItems()
            // Every tender adds one payment, in list order.
            for (tender in tenders) {
                sale.addPayment(tender.toPayment())
            }
            sale.subtotal = subtotal
            sale.tax = tax
            sale.tip = tip
            sale.surcharge = surcharge
            sale.flatSurcharge = flatSurcharge
            sale.cashDiscount = discount
            sale.saveWithCashCalculationType = saveWithCashCalculationType

            // The sale's refundable amounts come from refundableAmounts and are all null when it
            // is absent.
            sale.refundableSubTotalAmount = refundableAmounts?.subtotal
            sale.refundableTaxAmount = refundableAmounts?.tax
            sale.refundableTipAmount = refundableAmounts?.tip
            sale.refundableSurcharge = refundableAmounts?.surcharge
            // The refundable discount goes to discountAmount, while the total discount went to
            // cashDiscount above.
            sale.discountAmount = refundableAmounts?.discount

            sale
        } else if (isRefund) {
            val refund = Refund()
            refund.paymentItems = firstTenderItems
            refund.computeUniqueItems()

            for (tender in tenders) {
                refund.addPayment(tender.toPayment())
            }

            // Refund amounts are stored as positive values: a negative one is negated, so -5.00
            // becomes 5.00, and 5.00 stays 5.00.
            if (subtotal.isNegative) {
                subtotal = subtotal.negated()
            }

            if (tax.isNegative) {
                tax = tax.negated()
            }

            if (tip.isNegative) {
                tip = tip.negated()
            }

            if (surcharge.isNegative) {
                surcharge = surcharge.negated()
            }

            if (flatSurcharge.isNegative) {
                flatSurcharge = flatSurcharge.negated()
            }

            if (discount.isNegative) {
                discount = discount.negated()
            }

            // Unlike the sale branch, no refundable amounts are set here.
            refund.subtotal = subtotal
            refund.tax = tax
            refund.tip = tip
            refund.surcharge = surcharge
            refund.flatSurcharge = flatSurcharge
            refund.cashDiscount = discount
            refund.saveWithCashCalculationType = saveWithCashCalculationType

            refund
        } else {
            null
        }
        // Fields common to both kinds. Ids, location and item data come from the first tender,
        // while the date, receipt number, description, invoice number and batch number come from
        // the last.
        transaction?.apply {
            // uniqueItems takes the first tender's sales tax rate infos, or an empty list.
            uniqueItems = firstTenderSalesTaxRateInfos
            setLocation(firstTenderLatitude, firstTenderLongitude)
            // The last tender's batch number is parsed with toInt and passed as the transaction
            // type. With no tenders it is "0", giving 0, and a non-numeric value makes toInt throw
            // NumberFormatException.
            setTransactionType(lastTenderBatchNumber.toInt())
            hostTransactionId = firstTenderHostTransactionId
            transactionDbId = firstTenderTransactionId
            merchantId = firstTenderParentTransactionId
            date = lastTenderDate
            // The grand total is copied as given, except that a negative refund total is flipped
            // like the other refund amounts.
            total = if (isRefund && transactionTotals.grandTotal.isNegative) transactionTotals.grandTotal.negated() else transactionTotals.grandTotal
            reference = lastTenderReceiptNumber
            description = lastTenderDescription
            invoiceNumber = lastTenderInvoiceNumber
            isDigitalInvoiceNumber = isDigitalInvoice
            // status is set to the first tender's related transaction count, or 0 without tenders.
            status = firstTenderRelatedTransactionCount
        }
        return transaction
    }

    //region override methods
    override fun equals(other: Any?): Boolean {
        // Compares every Gson field, including isItemsModePartiallyRefundable, which toTransaction
        // never reads.
        if (this === other) return true
        if (other !is SalesInfoResponse) return false

        if (isRefund != other.isRefund) return false
        if (totalAmounts != other.totalAmounts) return false
        if (refundableAmounts != other.refundableAmounts) return false
        if (isItemsModePartiallyRefundable != other.isItemsModePartiallyRefundable) return false
        if (isDigitalInvoice != other.isDigitalInvoice) return false
        if (tenders != other.tenders) return false
        if (surchargeFlatAmount != other.surchargeFlatAmount) return false
        if (saveWithCashCalculationType != other.saveWithCashCalculationType) return false

        return true
    }

    /**
     * Uses the same fields as equals; a null refundableAmounts adds 0.
     */
    override fun hashCode(): Int {
        var result = isRefund.hashCode()
        result = 31 * result + totalAmounts.hashCode()
        result = 31 * result + (refundableAmounts?.hashCode() ?: 0)
        result = 31 * result + isItemsModePartiallyRefundable.hashCode()
        result = 31 * result + isDigitalInvoice.hashCode()
        result = 31 * result + tenders.hashCode()
        result = 31 * result + surchargeFlatAmount.hashCode()
        result = 31 * result + saveWithCashCalculationType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SalesInfoResponse(isRefund=$isRefund, totalAmounts=$totalAmounts, refundableAmounts=$refundableAmounts, isItemsModePartiallyRefundable=$isItemsModePartiallyRefundable, isDigitalInvoice=$isDigitalInvoice, tenders=$tenders, surchargeFlatAmount=$surchargeFlatAmount, saveWithCashCalculationType=$saveWithCashCalculationType)"
    }
    //endregion
}
