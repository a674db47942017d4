/*
 * Turns a hex string of TLV bytes into a TlvMap and reads card details out of such maps. parse
 * walks the input two hex characters at a time through a TlvParseState machine. It builds each tag
 * and its data as hex text and stores the element once its data is complete. getMaskedPan and
 * getSupportedLanguage read values from a filled map, while isSignatureRequired works on a single
 * hex string. The object keeps no mutable state, so its methods can be called in any order.
 */
package com.midavo.mobile.miura.util

import android.text.TextUtils
import com.midavo.mobile.miura.MiuraController
import java.util.Locale

/**
 * Utility class used to parse TLV data into a TLV data map.
 *
 * An `IllegalArgumentException` is thrown when the TLV data String has an odd length, contains
 * non-hex characters, or declares an extended length size outside the range of 1-4 bytes.
 */
object TlvUtil {

  private const val LOG_TAG = "Miura"
  private const val LOG_PREFIX = "TLV Parser: "

  /**
   * In a tag byte after the first, a set high bit means yet another tag byte follows.
   */
  private const val CONTINUE_EXTENDED_TAG_MASK = 0x80
  /**
   * A length byte with its high bit set gives, in its low bits, the count of length bytes that
   * follow rather than the length itself.
   */
  private const val EXTENDED_LENGTH_MASK = 0x80
  /**
   * A first tag byte whose low five bits are all set means more tag bytes follow; 0x9F qualifies,
   * 0x5A does not.
   */
  private const val EXTENDED_TAG_MASK = 0x1F

  @JvmStatic
  fun getMaskedPan(tlv: TlvMap): String? {
    // Prefers DFAE5A; an absent tag yields "" rather than null, so the fallback below runs.
    var maskedPan: String? = if (tlv.containsTag(TlvTag.MIURA_DFAE5A)) {
      tlv.first(TlvTag.MIURA_DFAE5A)
    } else { "" }
    if (TextUtils.isEmpty(maskedPan)) {
      var maskedTrack2: String? = ""
      // Falls back to DFAE57, then DFAE6B, and keeps everything before the first 'D' or 'd':
      // "1234567890123456D2512" gives "1234567890123456". With no 'D' the whole value is kept.
      if (tlv.containsTag(TlvTag.MIURA_DFAE57)) {
        maskedTrack2 = tlv.first(TlvTag.MIURA_DFAE57)
      } else if (tlv.containsTag(TlvTag.MIURA_DFAE6B)) {
        maskedTrack2 = tlv.first(TlvTag.MIURA_DFAE6B)
      }
      if (!maskedTrack2.isNullOrEmpty()) {
        val indexOfControlCharacter = maskedTrack2.indexOf("D", ignoreCase = true)
        maskedPan = if (indexOfControlCharacter >= 0) {
          maskedTrack2.substring(startIndex = 0, endIndex = indexOfControlCharacter)
        } else { maskedTrack2 }
      }
    }
    // Drop trailing 'F' padding nibbles.
    while (!maskedPan.isNullOrEmpty() && (maskedPan.substring(maskedPan.length - 1) == "F" || maskedPan.substring(maskedPan.length - 1) == "f")) {
      maskedPan = maskedPan.substring(0, maskedPan.length - 1)
    }
    // Returns "" when none of the three tags holds a value.
    return maskedPan
  }

  /**
   * Decodes tag 5F2D to ASCII and scans it in two-character steps, returning the first pair that
   * is exactly "en" or "fr". For example "fren" gives "fr". Returns null when the tag is absent or
   * no pair matches; an odd trailing character never matches.
   */
  @JvmStatic
  fun getSupportedLanguage(aidData: TlvMap): String? {
    if (aidData.containsTag(TlvTag.EMV_5F2D)) {
      val tlvData = aidData.first(TlvTag.EMV_5F2D)!!
      val asciiLanguage = HexUtil.hexToAsciiString(hexString = tlvData)!!
      var index = 0
      while (index < asciiLanguage.length) {
        val language = asciiLanguage.substring(index, minOf(asciiLanguage.length, index + 2))
        if (language == SupportedLanguage.en.name || language == SupportedLanguage.fr.name) {
          return language
        }
        index += 2
      }
    }
    return null
  }

  /**
   * Takes the hex value of cvrResults and compares it against 0, 2 or 3 for Visa, or 1, 2, 4 or 31
   * otherwise. Returns false on a match and true for any other value or for null input; "1F" (31)
   * gives false for a non-Visa card.
   */
  @JvmStatic
  fun isSignatureRequired(cvrResults: String?, visaTransaction: Boolean): Boolean {
    var signatureIsNotRequired = true
    if (visaTransaction) {
      if (cvrResults == null) {
        return signatureIsNotRequired
      } else {
        val value = HexUtil.hexToInt(hex = cvrResults)
        if (value == 0 || value == 2 || value == 3) {
          signatureIsNotRequired = false
        }
      }
    } else {
      if (cvrResults == null) {
        return signatureIsNotRequired
      } else {
        val value = HexUtil.hexToInt(hex = cvrResults)
        if (value == 1 || value == 2 || value == 4 || value == 31) {
          signatureIsNotRequired = false
        }
      }
    }
    return signatureIsNotRequired
  }

  /**
   * Parses the provided TLV data to a map of TLV data.
   *
   * The TLV will be parsed from bytes into the Map with Tag and Data both represented in hex
   * String.
   *
   * @param rawTlvData A raw TLV String not stripped or parsed of any values.
   * @return A map representing the parsed TLV data.
   * @throws IllegalArgumentException If the raw TLV String is not well formed.
   */
  @JvmStatic
  fun parse(rawTlvData: String?): TlvMap {
    val map = TlvMap()

    // Null or empty input yields an empty map rather than an error.
    if (rawTlvData.isNullOrEmpty()) {
      return map
    }

    // Odd lengths are rejected up front, so substring(i, i + 2) below never runs past the end.
    if ((rawTlvData.length and 1) != 0) {
      val message = "${LOG_PREFIX}Invalid TLV size, must be an even number of bytes."
      MiuraController.instance.logger.e(LOG_TAG, message)
      throw IllegalArgumentException("Invalid TLV length, must be an even number of bytes.")
    }

    var state = TlvParseState.READING_TAG
    var extendedLengthSize = 0
    var dataSizeRemaining = 0
    var tlvTag = ""
    var tlvData = ""
    // Each pass consumes one byte: for "5A0412345678" the states go tag 5A, length 4, then four
    // data bytes, storing 5A -> "12345678". Input that ends partway through an element leaves that
    // element out of the map.
    for (i in rawTlvData.indices step 2) {
      val byte = rawTlvData.substring(i, i + 2)
      val value = try { byte.toInt(radix = 16) } catch (ex: NumberFormatException) {
        val message = "Invalid TLV, all characters must be hex.  Received non-hex value: $byte"
        MiuraController.instance.logger.e(LOG_TAG, "$LOG_PREFIX$message")
        throw IllegalArgumentException(message)
      }
      when (state) {
        TlvParseState.READING_TAG -> {
          if ((value and EXTENDED_TAG_MASK) == EXTENDED_TAG_MASK) {
            state = TlvParseState.READING_EXTENDED_TAG
            tlvTag = byte
            tlvData = ""
          } else {
            state = TlvParseState.READING_LENGTH
            tlvTag = byte
            tlvData = ""
          }
        }
        TlvParseState.READING_EXTENDED_TAG -> {
          tlvTag += byte
          // For "9F02", 0x9F starts an extended tag and 0x02, with its high bit clear, ends it.
          if ((value and CONTINUE_EXTENDED_TAG_MASK) == 0) {
            state = TlvParseState.READING_LENGTH
          }
        }
        TlvParseState.READING_LENGTH -> {
          if ((value and EXTENDED_LENGTH_MASK) == EXTENDED_LENGTH_MASK) {
            state = TlvParseState.READING_EXTENDED_LENGTH
            // xor clears the high bit, so 0x81 means one length byte follows; 0x80, or 0x85 and
            // above, fail the 1-4 check.
            extendedLengthSize = value xor EXTENDED_LENGTH_MASK
            if (extendedLengthSize < 1 || extendedLengthSize > 4) {
              val msg = "Invalid TLV extended length size (allowable range is 1-4 bytes): $extendedLengthSize"
              MiuraController.instance.logger.e(LOG_TAG, "$LOG_PREFIX$msg")
              throw IllegalArgumentException(msg)
            }
          } else if (value > 0) {
            state = TlvParseState.READING_DATA
            dataSizeRemaining = value
          } else {
            // A zero length stores the tag with empty data immediately, since no data byte will
            // arrive to trigger the store.
            state = TlvParseState.READING_TAG
            map.put(tlvTag.uppercase(Locale.ROOT), tlvData)
            continue
          }
        }
        TlvParseState.READING_EXTENDED_LENGTH -> {
          // Length bytes accumulate big-endian from the 0 left by the previous element: 0x82
          // followed by 01 2C gives 0x012C = 300 data bytes.
          dataSizeRemaining = (dataSizeRemaining shl 8) or value
          extendedLengthSize--
          if (extendedLengthSize == 0) {
            state = TlvParseState.READING_DATA
          }
        }
        TlvParseState.READING_DATA -> {
          dataSizeRemaining--
          tlvData += byte
          if (dataSizeRemaining == 0) {
            state = TlvParseState.READING_TAG
            // Tags are uppercased with Locale.ROOT so keys match whatever the input case or device
            // locale; the data keeps the input's case.
            map.put(tlvTag.uppercase(Locale.ROOT), tlvData)
          }
        }
      }
    }
    return map
  }

  /**
   * The TLV parse state used when parsing raw TLV data.
   */
  enum class TlvParseState {
    READING_TAG,
    READING_EXTENDED_TAG,
    READING_LENGTH,
    READING_EXTENDED_LENGTH,
    READING_DATA
  }

  /**
   * Entry names are compared directly with the decoded text in getSupportedLanguage, so they must
   * stay lowercase two-letter codes.
   */
  private enum class SupportedLanguage {
    en, fr
  }
}
