/*
 * Converts joda-money Money to and from a bare amount string for kotlinx.serialization; the
 * currency is not written, and both directions read it from the MidavoMobileInternalAPI
 * singleton's environment, which must be available first.
 */
package com.midavo.mobile.aprivapay.common.data.serializers

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import java.math.BigDecimal
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.joda.money.Money

internal object MoneySerializer : KSerializer<Money> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Money", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Money = fromString(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Money) = encoder.encodeString(toText(value))

    /**
     * Adds the parsed amount to zero in that currency, so "12.5" becomes 12.50 in a two-decimal
     * currency; bad text throws NumberFormatException, excess decimals ArithmeticException, and
     * null gives zero.
     */
    fun fromString(text: String?): Money {
        val currency = MidavoMobileInternalAPI.getInstance().environment.currencyUnit
        return Money.zero(currency).let {
            if (text != null) it.plus(BigDecimal(text)) else it
        }
    }

    /**
     * A null value is written as zero, such as "0.00" for a two-decimal currency.
     */
    fun toText(value: Money?): String {
        return value?.amount?.toPlainString()
            ?: Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit).amount.toPlainString()
    }

}
