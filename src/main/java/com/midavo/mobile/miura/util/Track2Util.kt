/*
 * Extracts fields from masked track 2 text framed as ';', PAN, '=', expiry, service code,
 * remainder and '?', optionally surrounded by other text. Each getter runs the shared pattern
 * afresh and returns null for empty or non-matching input. isChipCard builds on getServiceCode.
 */
package com.midavo.mobile.miura.util

import java.util.regex.Pattern

object Track2Util {

  private const val MASKED_PAN_GROUP = 2
  private const val EXPIRATION_GROUP = 3
  private const val SERVICE_CODE = 4

  /**
   * Group 2 is 1-19 digits or '*', group 3 is four digits and group 4 is three digits. For
   * ";1234**3456=2512201xyz?" these yield "1234**3456", "2512" and "201".
   */
  private val MASKED_TRACK2_PATTERN = Pattern.compile(".*[\\t\\n\\r ]?(;([0-9*]{1,19})=([0-9]{4})([0-9]{3})(.*)\\?).*")

  @JvmStatic
  fun getExpiration(maskedTrack2: CharSequence): String? {
    if (maskedTrack2.isEmpty()) {
      return null
    }

    val matcher = MASKED_TRACK2_PATTERN.matcher(maskedTrack2)

    return if (matcher.matches() && matcher.groupCount() >= EXPIRATION_GROUP) {
      matcher.group(EXPIRATION_GROUP)
    } else null
  }

  @JvmStatic
  fun getMaskedPan(maskedTrack2: CharSequence): String? {
    if (maskedTrack2.isEmpty()) {
      return null
    }
    val matcher = MASKED_TRACK2_PATTERN.matcher(maskedTrack2)
    var maskedPan = if (matcher.matches() && matcher.groupCount() >= MASKED_PAN_GROUP) {
      matcher.group(MASKED_PAN_GROUP)
    } else null
    while (!maskedPan.isNullOrEmpty() && (maskedPan.substring(maskedPan.length - 1) == "F" || maskedPan.substring(maskedPan.length - 1) == "f")) {
      maskedPan = maskedPan.substring(0, maskedPan.length - 1)
    }
    return maskedPan
  }

  @JvmStatic
  fun getServiceCode(maskedTrack2: CharSequence): String? {
    if (maskedTrack2.isEmpty()) {
      return null
    }

    val matcher = MASKED_TRACK2_PATTERN.matcher(maskedTrack2)

    return if (matcher.matches() && matcher.groupCount() >= SERVICE_CODE) {
      matcher.group(SERVICE_CODE)
    } else null
  }

  @JvmStatic
  fun isChipCard(maskedTrack2: CharSequence): Boolean {
    if (maskedTrack2.isEmpty()) {
      return false
    }

    // With the sample above, service code "201" makes this true; empty or non-matching input gives
    // false.
    val matcher = Track2Util.getServiceCode(maskedTrack2)

    // A service code whose first digit is a 2 or a 6 counts as a chip card.
    return matcher != null
            && matcher.isNotEmpty()
            && matcher.count() == 3
            && (matcher[0] == '2' || matcher[0] == '6')
  }
}
