/*
 * Lets kotlinx.serialization read and write Date fields in the same text forms the Gson adapters
 * use. Reading decodes a string, maps null or blank text to null and hands the rest to Gson's
 * DateDeserializer wrapped in a JsonPrimitive. Writing turns the epoch milliseconds into
 * /Date(ms)/, or writes a JSON null for a null Date.
 */
package com.midavo.mobile.aprivapay.common.data.serializers

import com.google.gson.JsonPrimitive
import com.midavo.mobile.aprivapay.common.data.serializers.gson.DateDeserializer
import java.util.Date
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The kotlinx counterpart of the Gson date adapters: reads every form DateDeserializer accepts and
 * writes the same "/Date(ms)/" text as the Gson DateSerializer.
 */
object DateSerializer : KSerializer<Date?> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date? = fromString(decoder.decodeString())

    /**
     * A null Date writes a JSON null.
     */
    @OptIn(ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: Date?) {
        val text = toText(value)
        // encodeNull is experimental in kotlinx.serialization, hence the opt-in.
        if (text == null) encoder.encodeNull() else encoder.encodeString(text)
    }

    fun fromString(text: String?): Date? =
        if (text.isNullOrBlank()) null else DateDeserializer().deserialize(JsonPrimitive(text), Date::class.java, null)

    /**
     * For example, epoch millisecond 0 gives /Date(0)/.
     */
    fun toText(value: Date?): String? = value?.let { String.format("/Date(%d)/", it.time) }
}
