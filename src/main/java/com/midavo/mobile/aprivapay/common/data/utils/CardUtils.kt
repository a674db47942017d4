/*
 * Classifies card numbers by brand, checks length, Luhn digit and security code, masks numbers for
 * display, and validates and reformats expiration text. Every number helper first strips
 * non-digits with normalize, so spaces and dashes never matter. Brand-dependent checks go through
 * getCardType, which takes the first CardType whose prefix pattern matches. Expirations are
 * compared as one YYMM number.
 */
package com.midavo.mobile.aprivapay.common.data.utils

import java.util.Calendar

/**
 * Card number and expiration helpers shared by manual entry and the card readers.
 */
object CardUtils {

    enum class Issuer {
        VISA,
        MASTER_CARD,
        AMERICAN_EXPRESS,
        DISCOVER,
        DINERS_CLUB,
        JCB,
        UNKNOWN
    }

    /**
     * Where spaces go when a number is shown: after every four digits, or 4-6-5 (15 digits) and
     * 4-6-4 (14 digits).
     */
    enum class CardSpacing {
        FOURS,
        FOUR_SIX_FIVE,
        FOUR_SIX_FOUR,
        NONE
    }

    /**
     * A card brand: how its numbers start, how long they are, how they are spaced and how many
     * digits its security code has.
     */
    enum class CardType(
        val issuer: Issuer,
        val spacing: CardSpacing,
        val lengths: IntRange,
        val securityCodeLength: Int,
        private val prefix: Regex?
    ) {
        /**
         * Order matters: getCardType returns the first brand whose prefix matches, and UNKNOWN,
         * which has no prefix, is reached only as the fallback.
         */
        VISA(Issuer.VISA, CardSpacing.FOURS, 13..19, 3, Regex("^4")),
        MASTER_CARD(Issuer.MASTER_CARD, CardSpacing.FOURS, 16..16, 3, Regex("^(5[1-5]|2(2[2-9]|[3-6]\\d|7[01]|720))")),
        AMERICAN_EXPRESS(Issuer.AMERICAN_EXPRESS, CardSpacing.FOUR_SIX_FIVE, 15..15, 4, Regex("^3[47]")),
        DISCOVER(Issuer.DISCOVER, CardSpacing.FOURS, 16..19, 3, Regex("^(6011|65|64[4-9]|622)")),
        DINERS_CLUB(Issuer.DINERS_CLUB, CardSpacing.FOUR_SIX_FOUR, 14..19, 3, Regex("^3(0[0-5]|[689])")),
        JCB(Issuer.JCB, CardSpacing.FOURS, 16..19, 3, Regex("^35(2[89]|[3-8])")),
        UNKNOWN(Issuer.UNKNOWN, CardSpacing.FOURS, 12..19, 3, null);

        /**
         * UNKNOWN has no pattern and so never matches. The ^ anchor makes containsMatchIn test
         * only the start of the digits.
         */
        fun matches(digits: String): Boolean = prefix?.containsMatchIn(digits) ?: false
    }

    /** The digits of a card number, without spaces or dashes; "" for null. */
    @JvmStatic
    fun normalize(cardNumber: String?): String = cardNumber?.filter { it.isDigit() } ?: ""

    @JvmStatic
    fun getCardType(cardNumber: String?): CardType {
        val digits = normalize(cardNumber)
        // For example, "4111 1111 1111 1111" normalizes to 4111111111111111, matches VISA's ^4 and
        // gives VISA. Empty or null input matches nothing and gives UNKNOWN.
        return CardType.values().firstOrNull { it.matches(digits) } ?: CardType.UNKNOWN
    }

    @JvmStatic
    fun isValidLength(cardNumber: String?): Boolean {
        val digits = normalize(cardNumber)
        // The allowed range comes from the detected brand. A 16 digit VISA passes 13..19, while a
        // 16 digit number starting 34 fails AMERICAN_EXPRESS's 15..15.
        return digits.length in getCardType(digits).lengths
    }

    /** The Luhn (mod 10) check every payment card number passes. */
    @JvmStatic
    fun passesLuhnCheck(cardNumber: String?): Boolean {
        val digits = normalize(cardNumber)
        if (digits.isEmpty()) return false
        var sum = 0
        // Walks from the rightmost digit and doubles every second one (odd index), subtracting 9
        // when the result exceeds 9, so a 7 becomes 14 and then 5.
        digits.reversed().forEachIndexed { index, c ->
            var d = c - '0'
            if (index % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    /** True when candidate is the trailing digits of the card number. */
    @JvmStatic
    fun matchesCheckDigits(cardNumber: String, candidate: String): Boolean =
        candidate.isNotEmpty() && cardNumber.endsWith(candidate)

    @JvmStatic
    fun isValidSecurityCode(cardType: CardType, securityCode: String): Boolean =
        securityCode.length == cardType.securityCodeLength && securityCode.all { it.isDigit() }

    /** Every known brand prints a security code, so one is asked for. */
    @JvmStatic
    fun requiresCvv(cardNumber: String?): Boolean = getCardType(cardNumber) != CardType.UNKNOWN

    /** First six and last four digits shown, the rest replaced by '*'; "" for null. */
    @JvmStatic
    fun maskCardNumber(cardNumber: String?): String {
        val digits = normalize(cardNumber)
        // Ten or fewer digits leave nothing between the kept six and four, so they are returned
        // unmasked.
        if (digits.length <= 10) return digits
        // A 16 digit 4111111111111111 becomes 411111******1111, with six stars for the middle
        // digits.
        return digits.take(6) + "*".repeat(digits.length - 10) + digits.takeLast(4)
    }

    /** True for "MM/YY" or "MMYY" with a month from 01 to 12. */
    @JvmStatic
    fun isValidExpiryFormat(expiration: String?): Boolean {
        if (expiration == null) return false
        val match = Regex("^(\\d{2})/?(\\d{2})$").matchEntire(expiration.trim()) ?: return false
        return match.groupValues[1].toInt() in 1..12
    }

    /** True when the "MM/YY" or "MMYY" expiration is this month or later. */
    @JvmStatic
    fun isNotExpired(expiration: String?): Boolean = parseExpiration(expiration) > 0

    /**
     * Reads a "MM/YY" or "MMYY" expiration as YYMM (for example "12/27" gives 2712). Gives -1 when
     * the text is not a valid expiration or the card has expired.
     */
    @JvmStatic
    fun parseExpiration(expiration: String?): Int {
        if (!isValidExpiryFormat(expiration)) return -1
        val digits = normalize(expiration)
        val month = digits.substring(0, 2).toInt()
        val year = digits.substring(2, 4).toInt()
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from zero, hence the + 1. The year keeps two digits, so the
        // current month is YYMM like the parsed value.
        val current = (now.get(Calendar.YEAR) % 100) * 100 + now.get(Calendar.MONTH) + 1
        val value = year * 100 + month
        // Because the comparison uses >=, an expiration equal to the current month still counts as
        // valid. For example, 2712 is kept against a current 2712, but 2711 gives -1.
        return if (value >= current) value else -1
    }

    /** The "MM/YY" (or "MMYY") expiration entered or read, as the "MMYY" the gateway takes. */
    @JvmStatic
    fun formatExpirationDate(expiration: String?): String = normalize(expiration)

    /** A reader's "YYMM" expiration as "MMYY"; "" when missing or malformed. */
    @JvmStatic
    fun formatExpiryDate(expiryDate: String?): String {
        val digits = normalize(expiryDate)
        if (digits.length < 4) return ""
        // Swaps the first two digit pairs, so "2712" gives "1227". Digits after the fourth are
        // dropped.
        return digits.substring(2, 4) + digits.substring(0, 2)
    }
}
