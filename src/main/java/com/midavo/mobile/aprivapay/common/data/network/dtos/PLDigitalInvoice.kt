/*
 * Defines the wire form of a digital invoice for kotlinx.serialization, mapping PascalCase JSON
 * keys onto Kotlin properties. Custom serializers convert the token to a UUID, the dates to Date
 * and the balance to Joda Money. Every property has a default, so a payload missing any key still
 * decodes. As a plain class, it supplies its own equals, hashCode and toString, each covering all
 * twelve properties.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.MoneySerializer
import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.money.Money
import java.util.Date
import java.util.UUID

/**
 * Defaults are computed per construction: createdDate becomes the current time, and balanceDue
 * asks the MidavoMobileInternalAPI singleton for its environment's currency unit. That singleton
 * must therefore be reachable whenever balanceDue falls back to its default.
 */
@Serializable
class PLDigitalInvoice(
    @SerialName("PayliteAccountId")
    val payliteAccountId: String? = null,

    @SerialName("PayliteUserId")
    val payliteUserId: String? = null,

    @SerialName("InvoiceId")
    val invoiceId: String? = null,

    @SerialName("InvoiceNumber")
    val invoiceNumber: String? = null,

    @Serializable(with = UUIDSerializer::class)
    @SerialName("InvoiceToken")
    val invoiceToken: UUID? = null,

    @Serializable(with = DateSerializer::class)
    @SerialName("CreatedDate")
    val createdDate: Date? = Date(),

    @Serializable(with = DateSerializer::class)
    @SerialName("PaidDate")
    val paidDate: Date? = null,

    @SerialName("Status")
    val status: PLDigitalInvoiceStatus = PLDigitalInvoiceStatus.PENDING,

    @SerialName("QueryStringsHash")
    val queryStringsHash: String? = null,

    @Serializable(with = MoneySerializer::class)
    @SerialName("BalanceDue")
    val balanceDue: Money = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit),

    @SerialName("Invoice")
    val invoice: PLInvoice = PLInvoice(),

    @SerialName("Transactions")
    val transactions: List<PLDigitalInvoiceTransaction> = listOf()
) {
    /**
     * Each constant carries the exact wire string, so "Partial" decodes to PARTIAL. A payload
     * without a Status key gets PENDING from the constructor default.
     */
    enum class PLDigitalInvoiceStatus {
        @SerialName("Pending")
        PENDING,
        @SerialName("Partial")
        PARTIAL,
        @SerialName("Paid")
        PAID,
        @SerialName("Overdue")
        OVERDUE,
        @SerialName("Voided")
        VOIDED,
    }

    /**
     * Compares all twelve properties by their own equals, with nulls equal only to null. Two
     * invoices built a millisecond apart with the default createdDate are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PLDigitalInvoice) return false

        if (payliteAccountId != other.payliteAccountId) return false
        if (payliteUserId != other.payliteUserId) return false
        if (invoiceId != other.invoiceId) return false
        if (invoiceNumber != other.invoiceNumber) return false
        if (invoiceToken != other.invoiceToken) return false
        if (createdDate != other.createdDate) return false
        if (paidDate != other.paidDate) return false
        if (status != other.status) return false
        if (queryStringsHash != other.queryStringsHash) return false
        if (balanceDue != other.balanceDue) return false
        if (invoice != other.invoice) return false
        if (transactions != other.transactions) return false

        return true
    }

    /**
     * Folds the same twelve properties as equals with the 31 multiplier, and a null counts as 0.
     * For example, a null payliteAccountId starts result at 0, so the next step is just
     * payliteUserId's hash.
     */
    override fun hashCode(): Int {
        var result = payliteAccountId?.hashCode() ?: 0
        result = 31 * result + (payliteUserId?.hashCode() ?: 0)
        result = 31 * result + (invoiceId?.hashCode() ?: 0)
        result = 31 * result + (invoiceNumber?.hashCode() ?: 0)
        result = 31 * result + (invoiceToken?.hashCode() ?: 0)
        result = 31 * result + (createdDate?.hashCode() ?: 0)
        result = 31 * result + (paidDate?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (queryStringsHash?.hashCode() ?: 0)
        result = 31 * result + balanceDue.hashCode()
        result = 31 * result + invoice.hashCode()
        result = 31 * result + transactions.hashCode()
        return result
    }

    /**
     * Prints every property; the nested invoice and transactions appear through their own
     * toString.
     */
    override fun toString(): String {
        return "PLDigitalInvoice(payliteAccountId=$payliteAccountId, payliteUserId=$payliteUserId, " +
            "invoiceId=$invoiceId, invoiceNumber=$invoiceNumber, invoiceToken=$invoiceToken, " +
            "createdDate=$createdDate, paidDate=$paidDate, status=$status, " +
            "queryStringsHash=$queryStringsHash, balanceDue=$balanceDue, invoice=$invoice, " +
            "transactions=$transactions)"
    }
}
