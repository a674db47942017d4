/*
 * Describes one payment transaction, with Joda Money totals and surcharge, plus optional invoice,
 * geotag and tax data.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

import java.util.Date
import java.util.UUID

import org.joda.money.Money

/**
 * Both Money amounts have no default and must be passed; uid gets a fresh random UUID on each
 * construction, which copy() keeps and equals() compares.
 */
data class TransactionData(
    val digitalInvoiceId: String? = null,
    var uid: UUID = UUID.randomUUID(),
    val timestamp: Date? = null,
    val timeZoneOffset: String? = "",
    val deviceTimeZoneAbbreviation: String? = "",
    val totalAmount: Money,
    val description: String? = "Description",
    val checkNumber: String? = null,
    val items: List<Any> = ArrayList(),
    val invoiceNumber: String? = null,
    val geoTagInfo: GeoTagInfo? = null,
    val taxRateInformation: List<Any>? = null,
    val multiTenderSalePreviousTransactionDbId: String? = null,
    val surchargeFlatAmount: Money,
    val saveWithCashCalculationType: SaveWithCashCalculationType = SaveWithCashCalculationType.WITHOUT_TAX
) {
    /**
     * Longitude and latitude default to zero unless given.
     */
    data class GeoTagInfo(
        var longitude: Float = 0F,
        var latitude: Float = 0F,
        var map: String? = null
    )
}
