/*
 * Decodes a hex string of tag-length-value records into a TlvMap. Keys are the uppercased tag hex,
 * and values stay as hex text. parseTlv reads two hex characters (one byte) per step and moves
 * through the TlvParseState machine: tag, any extra tag bytes, length, any extra length bytes,
 * then data. Any malformed input throws inside the loop and is caught and logged. The caller
 * therefore gets the entries completed before the error.
 */
package com.midavo.mobile.aprivapay.util

import android.util.Log
import com.midavo.mobile.miura.util.TlvMap
import java.util.Locale

object TlvUtils {
    /**
     * Static method which builds a TlvMap for the provided hex encoded TLV string.
     *
     * @param tlvString is a hex string representing TLV values
     * @return TlvMap
     */
    @JvmStatic
    fun parseTlv(tlvString: String?): TlvMap {
        // This map is returned in every case, empty for blank input, so callers never receive
        // null.
        val tlvMap = TlvMap()

        var tlvParseState: TlvParseState = TlvParseState.READING_TAG

        if (!tlvString.isNullOrEmpty() && !tlvString.startsWith("nu")) {
            // Skip the string if it is null, has length 0, or starts with "nu" (e.g. "null")
            try {
                var j = 0

                // Odd lengths are rejected because every step takes substring(j, j + 2), which
                // would run past the end on a final lone character. The throw is caught below, so
                // the result stays empty.
                if (tlvString.length % 2 != 0) {
                    Log.e("Miura", "TLV Parser: Invalid TLV size, must be an even number of bytes.")
                    throw IllegalArgumentException("Invalid TLV length, must be an even number of bytes.")
                }

                var currentTag = ""
                var currentValue = ""
                var currentLength = 0
                // Counts how many length bytes are still to be read after a long-form length byte.
                var currentExtendedLength = 0

                while (j < tlvString.length) {
                    val hex = tlvString.substring(j, j + 2)
                    val convertedValue: Int

                    try {
                        convertedValue = hex.toInt(16)
                    } catch (exception: NumberFormatException) {
                        Log.e("Miura", "TLV Parser: Invalid TLV, all characters must be hex.  Received non-hex value: $hex")
                        throw IllegalArgumentException("Invalid TLV, all characters must be hex.  Received non-hex value: $hex")
                    }

                    when (tlvParseState) {
                        TlvParseState.READING_TAG -> {
                            // Low five bits all set mean the tag continues. For example, 9F and 1F
                            // give 1F, so the next byte also belongs to the tag; 5A gives 1A, so
                            // the next byte is the length.
                            if (convertedValue and 0x1F == 0x1F) {
                                tlvParseState = TlvParseState.READING_EXTENDED_TAG
                            } else {
                                tlvParseState = TlvParseState.READING_LENGTH
                            }

                            currentTag = hex
                            // Cleared for each new tag so values never carry over from the
                            // previous record.
                            currentValue = ""
                        }
                        TlvParseState.READING_EXTENDED_TAG -> {
                            currentTag += hex

                            // If the MSB is zero, the next byte is a length or extended length.
                            if (convertedValue and 0x80 == 0) {
                                tlvParseState = TlvParseState.READING_LENGTH
                            }
                        }
                        TlvParseState.READING_LENGTH -> {
                            if (convertedValue and 0x80 == 0x80) {  // If highest bit is set, this is an extended length
                                // Example: 0x82 gives 2, so the next two bytes form the length.
                                currentExtendedLength = convertedValue xor 0x80 // clear bit 7
                                tlvParseState = TlvParseState.READING_EXTENDED_LENGTH
                                // Only 1 to 4 length bytes are accepted; 0x80 gives 0 and fails
                                // this check.
                                if (currentExtendedLength < 1 || currentExtendedLength > 4) {
                                    Log.e("Miura", "TLV Parser: Invalid TLV extended length size (allowable range is 1-4 bytes): $currentExtendedLength")
                                    throw IllegalArgumentException("Invalid TLV extended length size (allowable range is 1-4 bytes): $currentExtendedLength")
                                }
                            } else {
                                currentLength = convertedValue
                                // A zero length is stored right away with an empty value, because
                                // no data byte will arrive to trigger the store.
                                if (currentLength > 0) {
                                    tlvParseState = TlvParseState.READING_DATA
                                } else {
                                    tlvMap.put(currentTag.uppercase(Locale.ROOT), currentValue)
                                    tlvParseState = TlvParseState.READING_TAG
                                }
                            }
                        }
                        TlvParseState.READING_EXTENDED_LENGTH -> {
                            // currentLength is 0 on entry, since a record only completes when its
                            // count has reached 0. Example: 82 01 2C builds 0x01, then (0x01 shl
                            // 8) or 0x2C, which is 300 data bytes.
                            currentLength = currentLength shl 8
                            currentLength = currentLength or convertedValue
                            currentExtendedLength -= 1
                            if (currentExtendedLength == 0) {
                                tlvParseState = TlvParseState.READING_DATA
                            }
                        }
                        TlvParseState.READING_DATA -> {
                            // The value builds up as hex, two characters per byte.
                            currentValue += hex
                            currentLength -= 1
                            if (currentLength == 0) {
                                // Tags are uppercased, so lowercase and uppercase input give the
                                // same key.
                                tlvMap.put(currentTag.uppercase(Locale.ROOT), currentValue)
                                tlvParseState = TlvParseState.READING_TAG
                            }
                        }
                    }
                    j += 2 // Move to the next byte
                }
            } catch (e: java.lang.Exception) {
                // Entries stored before the error stay in the map.
                Logger.e("TLVUTILS", e.message)
            }
        }

        // A record cut short by the end of the string is never stored, because storing happens
        // only when its byte count reaches 0.
        return tlvMap
    }

    private enum class TlvParseState {
        READING_TAG,
        READING_EXTENDED_TAG,
        READING_LENGTH,
        READING_EXTENDED_LENGTH,
        READING_DATA
    }
}
