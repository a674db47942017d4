/*
 * Converts BigDecimal to and from plain decimal strings for kotlinx.serialization; deserialize and
 * serialize delegate to fromString and toText, which can also be called directly and treat null as
 * zero.
 */
package com.midavo.mobile.aprivapay.common.data.serializers

import java.math.BigDecimal
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BigDecimalSerializer : KSerializer<BigDecimal> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("BigDecimal", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): BigDecimal = fromString(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: BigDecimal) = encoder.encodeString(toText(value))

    /**
     * Invalid decimal text throws NumberFormatException instead of falling back to zero.
     */
    fun fromString(text: String?): BigDecimal = text?.toBigDecimal() ?: BigDecimal.ZERO

    /**
     * toPlainString avoids exponent notation, so 1E+3 is written as "1000".
     */
    fun toText(value: BigDecimal?): String = value?.toPlainString() ?: BigDecimal.ZERO.toPlainString()
}
