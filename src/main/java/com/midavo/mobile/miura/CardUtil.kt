package com.midavo.mobile.miura

import kotlin.jvm.JvmStatic

/**
 * Maps a card number to a display issuer name using prefix ranges only; the number's length and
 * check digit are never tested.
 */
object CardUtil {
    /**
     * Only issuerName is read in this file; numberLength and cvvLength are carried but unused
     * here.
     */
    private enum class Issuer constructor(
        val numberLength: Int,
        val cvvLength: Int,
        val issuerName: String
    ) {
        UNKNOWN(19, 3, "Credit Card"),
        AMEX(17, 4, "American Express"),
        MC(19, 3, "MasterCard"),
        DINERS_CLUB_US_CA(19, 3, "MasterCard"),
        VISA(19, 3, "Visa"),
        DINERS_CLUB_14(17, 3, "Diners Club"),
        DINERS_CLUB_16(19, 3, "Diners Club"),
        DISCOVER(19, 3, "Discover"),
        JCB(19, 3, "Discover"),
        CUP(19, 3, "Discover")
    }

    @JvmStatic
    fun detectIssuerName(cardNumber: String): String {
        // Returns "Credit Card" for empty or unrecognised input rather than null.
        return detectIssuer(cardNumber).issuerName
    }

    private fun detectIssuer(cardNumber: String): Issuer {
        // Only spaces are removed. Any other non-digit within the first six characters reaches
        // Integer.parseInt below and throws NumberFormatException, so callers must pass digits and
        // spaces only.
        val stripped = cardNumber.replace(" ".toRegex(), "")

        // Check if is a VISA card
        if (stripped.startsWith("4")) {
            // All VISA cards start with 4.
            return Issuer.VISA
        }

        // Check if is an American Express card
        if (stripped.startsWith("34") || stripped.startsWith("37")) {
            // 34 or 37
            return Issuer.AMEX
        }

        // Check if is Diners Club card
        if (stripped.startsWith("36")) {
            // 36
            return Issuer.DINERS_CLUB_14
        }

        // Check if is Diners Club card
        if (stripped.startsWith("38") || stripped.startsWith("39") ||
            stripped.startsWith("300") || stripped.startsWith("301") ||
            stripped.startsWith("302") || stripped.startsWith("303") ||
            stripped.startsWith("304") || stripped.startsWith("305") ||
            stripped.startsWith("3095")
        ) {
            // Prefixes are tested in order and the first match wins, so "305..." is claimed here
            // and "3095..." never needs its own branch.
            return Issuer.DINERS_CLUB_16
        }

        // Check if is a MasterCard (2nd set of special MasterCard numbers)
        if (stripped.startsWith("54") || stripped.startsWith("55")) {
            // 54 or 55
            return Issuer.DINERS_CLUB_US_CA
        }

        // Check if is a Discover card
        if (stripped.startsWith("6011") || stripped.startsWith("65")) {
            // "65..." is caught here before the 644–649 range test below, so both paths give
            // DISCOVER.
            return Issuer.DISCOVER
        }

        // Check if is a MasterCard (1st set of special MasterCard numbers)
        if (stripped.length > 1) {
            // The length guard stops substring from throwing on a one-character input. "4" has
            // already returned VISA, and "" falls through to UNKNOWN.
            val firstTwo = stripped.substring(0, 2)
            val start2 = Integer.parseInt(firstTwo)
            // "54" and "55" have already returned DINERS_CLUB_US_CA above, so in practice only
            // 51–53 reach MC here.
            if (51 <= start2 && 55 >= start2) {
                // Between 51 and 55 inclusive
                return Issuer.MC
            }

            // If we got this far, it's not MasterCard... check the types
            // that have longer prefixes
            if (stripped.length > 2) {
                val firstThree = stripped.substring(0, 3)
                val start3 = Integer.parseInt(firstThree)
                // Uses three digits, e.g. "6449..." gives start3 = 644, which is DISCOVER.
                if (644 <= start3 && 649 >= start3) {
                    // Between 644 and 649 inclusive
                    return Issuer.DISCOVER
                }

                // If we got this far, it's not Discover... check other types
                if (stripped.length > 3) {
                    val firstFour = stripped.substring(0, 4)
                    val start4 = Integer.parseInt(firstFour)
                    // Uses four digits, e.g. "3530..." gives 3530, which is JCB, and "2300..."
                    // gives 2300, which is MC.
                    if (3528 <= start4 && 3589 >= start4) {
                        // Between 3528 and 3589 inclusive
                        return Issuer.JCB
                    } else if (2221 <= start4 && 2720 >= start4) {
                        // mastercard new 2-series BIN 2221-2720
                        return Issuer.MC
                    }

                    // If we got this far, it's not JCB
                    if (stripped.length > 5) {
                        // Requires at least six characters. Numbers of four or five characters
                        // skip the CUP test and return UNKNOWN.
                        val firstSix = stripped.substring(0, 6)
                        val start6 = Integer.parseInt(firstSix)
                        // For example, "6221 2600..." strips to start6 = 622126, the lower bound,
                        // so it is CUP.
                        if (622126 <= start6 && 622925 >= start6) {
                            // Between 622126 and 622925 inclusive
                            return Issuer.CUP
                        } else if (624000 <= start6 && 626999 >= start6) {
                            return Issuer.CUP
                        } else if (628200 <= start6 && 628899 >= start6) {
                            return Issuer.CUP
                        }
                    }
                }
            }
        }

        // If we got this far, the card number doesn't match any type we
        // recognize...
        return Issuer.UNKNOWN
    }
}
