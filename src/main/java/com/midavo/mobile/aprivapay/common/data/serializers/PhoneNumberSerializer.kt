/*
 * Parses and formats nullable libphonenumber PhoneNumber values as digit strings for
 * kotlinx.serialization, with deserialize and serialize routed through fromString and toText.
 */
package com.midavo.mobile.aprivapay.common.data.serializers

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PhoneNumberSerializer : KSerializer<PhoneNumber?> {
    /**
     * Region used to interpret numbers written without a leading "+" country code.
     */
    private const val DEFAULT_REGION = "US"

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PhoneNumber", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): PhoneNumber? = fromString(decoder.decodeString())

    /**
     * A null value writes nothing to the encoder.
     */
    override fun serialize(encoder: Encoder, value: PhoneNumber?) {
        val text = toText(value)
        text?.let { encoder.encodeString(it) }
    }

    /**
     * Blank text, null or any parse failure yields null instead of throwing.
     */
    fun fromString(text: String?): PhoneNumber? =
        if (text != null && text.isNotBlank()) try {
            PhoneNumberUtil.getInstance().parse(text, DEFAULT_REGION)
        } catch (_: Exception) {
            null
        } else null

    fun toText(value: PhoneNumber?): String? {
        return value?.let {
            // E.164 output loses its "+": "(202) 555-0143" parsed as US gives "+12025550143",
            // written as "12025550143".
            PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.E164).replace("+", "")
        }
    }
}
