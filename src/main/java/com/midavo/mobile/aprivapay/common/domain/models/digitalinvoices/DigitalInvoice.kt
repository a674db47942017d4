/*
 * Models a digital invoice: its identifiers, status, balance due, the wrapped Invoice and the
 * transactions recorded against it. Only balanceDue and invoice must be passed in, since
 * createdDate defaults to the moment of construction and status defaults to PENDING.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.Unique

import java.util.Date
import java.util.UUID

import org.joda.money.Money

data class DigitalInvoice(
        val payliteAccountId: String? = null,
        val payliteUserId: String? = null,
        val invoiceId: String? = null,
        val invoiceNumber: String? = null,
        val invoiceToken: UUID? = null,
        val createdDate: Date = Date(),
        val paidDate: Date? = null,
        val status: Status = Status.PENDING,
        val queryStringsHash: String? = null,
        var balanceDue: Money,
        var invoice: Invoice,
        var transactions: List<DigitalInvoiceTransaction> = listOf()) : Unique {

    /**
     * Requires invoiceId to be set, because the !! throws a NullPointerException when it is null.
     */
    override val uniqueId: String get() = invoiceId!!

    enum class Status {
        PENDING,
        PARTIAL,
        PAID,
        OVERDUE,
        VOIDED
    }

}
