/*
 * Converts nullable UUID values to and from their standard string form for kotlinx.serialization,
 * with both directions going through fromString and toText.
 */
package com.midavo.mobile.aprivapay.common.data.serializers

import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object UUIDSerializer : KSerializer<UUID?> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): UUID? = fromString(decoder.decodeString())

    /**
     * A null UUID writes nothing to the encoder.
     */
    override fun serialize(encoder: Encoder, value: UUID?) {
        val text = toText(value)
        text?.let { encoder.encodeString(it) }
    }

    /**
     * Null text gives null, but malformed text throws IllegalArgumentException from
     * UUID.fromString.
     */
    fun fromString(text: String?): UUID? = text?.let { UUID.fromString(it) }

    /**
     * Produces the 36-character hyphenated lowercase form.
     */
    fun toText(value: UUID?): String? = value?.toString()

}
