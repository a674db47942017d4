/*
 * Cleans and masks text that arrives from card readers or the server before it is used.
 */
package com.midavo.mobile.aprivapay.common.data.utils

/**
 * Text helpers for data that comes from the server or a card reader.
 */
object StringUtils {

    /** Drops control and unprintable characters and trims the ends; null stays null. */
    @JvmStatic
    fun sanitize(text: String?): String? =
        text?.filter { !Character.isISOControl(it) && it != '\uFFFD' }?.trim()

    /**
     * Masks the account number of a track 2 ("PAN=YYMMSSS...") leaving its first six and last
     * four digits; the separator and everything after it are kept.
     */
    @JvmStatic
    fun maskTrack(track: String): String {
        // The account number ends at the first '=', 'D' or 'd', whichever comes first. With no
        // separator, the whole track is treated as the number.
        val separator = track.indexOfFirst { it == '=' || it == 'D' || it == 'd' }
        val pan = if (separator >= 0) track.substring(0, separator) else track
        val rest = if (separator >= 0) track.substring(separator) else ""
        // Leading non-digits are set aside and put back unchanged in front of the masked digits.
        val start = pan.takeWhile { !it.isDigit() }
        val digits = pan.substring(start.length)
        val masked = if (digits.length > 10) {
            // For example, ";4111111111111111=2712..." becomes ";411111******1111=2712...". Ten or
            // fewer digits stay unmasked.
            digits.take(6) + "*".repeat(digits.length - 10) + digits.takeLast(4)
        } else {
            digits
        }
        return start + masked + rest
    }
}
