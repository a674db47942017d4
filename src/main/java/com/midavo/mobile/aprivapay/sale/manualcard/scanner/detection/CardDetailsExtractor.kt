/*
 * Pulls card details out of recognized text, treating each newline-separated entry as a line and
 * splitting lines further on single spaces. fromText runs the card number, expiry and postal code
 * searches over the same lines. The postal search needs the card number result, so it runs last.
 * withPostalCode keeps an earlier payment's card number and expiry and searches only for a postal
 * code.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection

import android.text.TextUtils
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import java.util.Calendar

internal object CardDetailsExtractor {
    /**
     * Splits the matched token into month and two-digit year, so "04/2027" and "04/27" both give
     * ("04", "27"). Both values are null when no token matched.
     */
    private fun parseExpiry(lines: List<String>): Pair<String?, String?> {
        val result = findExpiry(lines)
        return Pair(
            result?.substring(0, 2),
            result?.substring(3)?.takeLast(2),
        )
    }

    private fun findExpiry(lines: List<String>): String? {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        // Only the last two digits of a year are compared, so in 2025 this gives 25 and accepts
        // years 25 through 45.
        val thisCenturyYear = (currentYear).takeLast(2).toIntOrNull() ?: 0
        // Expiry years are accepted from the current year up to 20 years ahead
        val nextCenturyYear = thisCenturyYear + 20

        val split = lines.flatMap { line -> line.split(" ") }

        // Scanning backwards makes the last matching token in the text win.
        for (i in split.indices.reversed()) {
            val candidate = split[i]

            // Only MM/YY or MM/YYYY shapes get past this check: five or seven characters with the
            // slash at index 2.
            if ((candidate.length != 5 && candidate.length != 7) || (candidate.getOrNull(2) != '/')) continue

            val month = candidate.substring(0, 2)
            val year = candidate.substring(3)

            val validMonth =
                TextUtils.isDigitsOnly(month) &&
                    TextUtils.isDigitsOnly(year) &&
                    (month.toIntOrNull() ?: 0) in 1 .. 12

            val yearInt =
                year
                    .takeLast(2)
                    .toIntOrNull() ?: 0

            val validYear = yearInt >= thisCenturyYear && yearInt <= nextCenturyYear

            if (validMonth && validYear) {
                return candidate
            }
        }

        return null
    }

    /**
     * A line qualifies when every non-space character is a digit. It goes to the CardUtils checks
     * with its spaces intact, and a NumberFormatException from them counts as a rejection. The
     * first qualifying line is returned unchanged.
     */
    private fun findCardNumber(lines: List<String>): String? =
        lines.firstNotNullOfOrNull { line ->
            line
                .split(" ")
                .flatMap { word -> word.toList() }
                .all { element -> element.isDigit() }
                .takeIf { it }
                ?.let {
                    try {
                        CardUtils.isValidLength(line) && CardUtils.passesLuhnCheck(line)
                    } catch (e: NumberFormatException) {
                        false
                    }
                }?.takeIf { it }
                ?.let { line }
        }

    /**
     * Returns the first all-digit token that is not a substring of the card number. With "4111
     * 1111 1111 1111", the token "4111" is skipped and "94107" is taken. Tokens containing a slash
     * never pass.
     */
    private fun findPostalCode(
        cardNumber: String?,
        lines: List<String>,
    ): String? =
        lines
            .flatMap { line -> line.split(" ") }
            .firstNotNullOfOrNull { line ->
                line
                    .takeIf { TextUtils.isDigitsOnly(line) }
                    ?.takeIf { cardNumber == null || !cardNumber.contains(it) }
                    ?.let { line }
            }

    fun fromText(input: String): ManualCardPayment? {
        val lines = input.split("\n")
        val cardNumber = findCardNumber(lines)
        val (month, year) = parseExpiry(lines)
        val postalCode = findPostalCode(cardNumber, lines)

        // takeIf on the object acts as a guard: the payment is built only when all three values
        // exist. Spaces are stripped from the card number, and the expiry is joined as MMYY, for
        // example "0427".
        return takeIf {
            cardNumber != null &&
                month != null &&
                year != null
        }?.let {
            ManualCardPayment(
                " ".toRegex().replace(cardNumber!!, ""),
                "$month$year",
                true,
                postalCode ?: "",
            )
        }
    }

    fun withPostalCode(
        partialManualCardPayment: ManualCardPayment,
        input: String,
    ): ManualCardPayment? {
        val inputList = input.split("\n")
        val postalCode = findPostalCode(partialManualCardPayment.cardNumber, inputList)

        // Returns null when the new text has no postal code.
        return postalCode
            ?.let {
                ManualCardPayment(
                    partialManualCardPayment.cardNumber,
                    partialManualCardPayment.expirationDate,
                    true,
                    postalCode,
                )
            }
    }
}
