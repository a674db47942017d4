/*
 * A payment recorded against a digital invoice, with its amount, date, optional card details and a
 * mutable flag for purged data.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.Unique

import java.util.Date

import org.joda.money.Money

data class DigitalInvoiceTransaction(val transactionId: Int,
                                     val amount: Money,
                                     val cardType: CardType?,
                                     val lastFour: String?,
                                     val transactionDate: Date,
                                     var dataPurged: Boolean
) : Unique {
    /**
     * The Unique identifier is the integer transaction id written in decimal, so 42 becomes "42".
     */
    override val uniqueId: String get() = transactionId.toString()

    enum class CardType {
        CARD,
        CASH,
        CHECK
    }
}
