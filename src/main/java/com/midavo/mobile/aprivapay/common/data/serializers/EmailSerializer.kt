/*
 * Maps a nullable Email to and from a string for kotlinx.serialization; deserialize and serialize
 * route through fromString and toText, which handle blank text and null values.
 */
package com.midavo.mobile.aprivapay.common.data.serializers

import com.midavo.mobile.aprivapay.common.domain.models.Email
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EmailSerializer : KSerializer<Email?> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Email", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Email? = fromString(decoder.decodeString())

    /**
     * When the value is null nothing is written to the encoder.
     */
    override fun serialize(encoder: Encoder, value: Email?) {
        val text = toText(value)
        text?.let { encoder.encodeString(it) }
    }

    /**
     * Blank or null text yields null, so "  " decodes as a missing email.
     */
    fun fromString(text: String?): Email? =
        if (text != null && text.isNotBlank()) Email(text) else null

    fun toText(value: Email?): String? = value?.toString()
}
