/*
 * Describes one transaction as sent over the network, with kotlinx.serialization mapping each
 * property to its capitalized wire name and custom serializers handling UUID, Date and Money.
 * Construction fills the defaults, then the init block overwrites both device time zone fields
 * from the device's clock and settings, and the nested geotag type carries the location alongside.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.MoneySerializer
import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.money.Money
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Each construction draws a fresh random uid and takes the current time as timestamp, so two
 * default instances never share an identifier. The Money defaults read the environment's currency
 * from MidavoMobileInternalAPI.instance, which must be ready before any instance is built.
 */
@Serializable
data class PLTransactionData(

    @SerialName("DigitalInvoiceId")
    var digitalInvoiceId: String? = null,

    @SerialName("UniqueIdentifier")
    @Serializable(with = UUIDSerializer::class)
    var uid: UUID? = UUID.randomUUID(),

    @SerialName("TimeStamp")
    @Serializable(with = DateSerializer::class)
    var timestamp: Date? = Date(),

    @SerialName("DeviceTimeZoneOffset")
    var timeZoneOffset: String? = "",

    @SerialName("DeviceTimeZoneAbbreviation")
    var deviceTimeZoneAbbreviation: String? = "",

    @SerialName("TotalAmount")
    @Serializable(with = MoneySerializer::class)
    var totalAmount: Money = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit),

    @SerialName("Description")
    var description: String? = "Description",

    @SerialName("CheckNumber")
    var checkNumber: String? = null,

    @SerialName("PaymentItems")
    var items: MutableList<PLPaymentItem> = mutableListOf(),

    @SerialName("InvoiceNumber")
    var invoiceNumber: String? = null,

    @SerialName("GeotagInfo")
    var geoTagInfo: PLGeoTagInfo? = null,

    @SerialName("SalesTaxRateInfos")
    var taxRateInformation: MutableList<PLSalesTaxRateInfo>? = null,

    @SerialName("MultiTenderSalePreviousTransactionDbId")
    var multiTenderSalePreviousTransactionDbId: String? = null,

    @SerialName("SurchargeFlatAmount")
    @Serializable(with = MoneySerializer::class)
    var surchargeFlatAmount: Money = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit),

    @SerialName("SaveWithCashCalculationType")
    var saveWithCashCalculationType: PLSaveWithCashCalculationType? = PLSaveWithCashCalculationType.WITHOUT_TAX

) {

    // Runs on every construction, so any values passed for timeZoneOffset or
    // deviceTimeZoneAbbreviation are replaced by the device's own.
    init {
        setTimeZoneInfo()
    }

    // Zero latitude and longitude are the defaults, so an unset location cannot be told apart from
    // a point at 0,0.
    @Serializable
    data class PLGeoTagInfo(
        @SerialName("Longitude")
        var longitude: Float = 0f,

        @SerialName("Latitude")
        var latitude: Float = 0f,

        @SerialName("MapImage")
        var map: String? = null
    )

    private fun setTimeZoneInfo() {
        /**
         * Pattern Z gives an RFC 822 offset of the default time zone at the current moment, for
         * example +0100 in Central Europe in winter, and it is read from now rather than from
         * timestamp.
         */
        timeZoneOffset= SimpleDateFormat ("ZZZZZ", Locale.getDefault())
            .format(Date())

        // Calculate abbreviation code, for example: "CET"
        val timeZone = TimeZone.getDefault()
        /**
         * The daylight flag picks the summer name when the current instant falls in daylight time,
         * for example CEST instead of CET, and the name follows the default locale.
         */
        deviceTimeZoneAbbreviation =
            timeZone.getDisplayName(
                timeZone.inDaylightTime(Date()),
                TimeZone.SHORT)
    }
}
