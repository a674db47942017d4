package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.MoneySerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.money.Money
import java.util.Date

/**
 * The transaction that we need to get an invoice for
 */
@Serializable
data class PLDigitalInvoiceTransaction(
        /** ID of the original transaction */
        @SerialName("TransactionId")
        val transactionId: Int = 0,
        /** Total amount for this transaction */
        @Serializable(MoneySerializer::class)
        @SerialName("Amount")
        val amount: Money = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit),
        /** Type of payment for this transaction */
        @SerialName("CardType")
        val cardType: PLCardType? = null,
        /** Last four digits of the transacting Card  */
        @SerialName("LastFour")
        val lastFour: String? = null,
        /** Time of the transaction (UTC) */
        @Serializable(DateSerializer::class)
        @SerialName("TransactionDateTimeUTC")
        val transactionDate: Date? = Date(),
        /** Whether the data of this transaction has been purged */
        @SerialName("DataPurged")
        val dataPurged: Boolean = false
) {
    /**
     * The various payment types of a transaction
     */
    enum class PLCardType {
        @SerialName("Card") CARD,
        /**
         * Cash has no card behind it, so lastFour being null is expected for this type.
         */
        @SerialName("Cash") CASH,
        @SerialName("Check") CHECK
    }
}
