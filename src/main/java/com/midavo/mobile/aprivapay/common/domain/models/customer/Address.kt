/*
 * Holds the five address parts and derives a validity check and a multi-line display text from
 * them. Both getters recompute on every read.
 */
package com.midavo.mobile.aprivapay.common.domain.models.customer

import java.util.regex.Pattern

/**
 * A customer's postal address; missing parts are empty strings.
 */
data class Address(
    val street: String,
    val city: String,
    val state: String,
    val postalCode: String,
    val country: String,
) {
    /**
     * Used only for the nothing-entered test. A lone country counts as something entered, yet the
     * country is never required.
     */
    private val parts: List<String>
        get() = listOf(street, city, state, postalCode, country)

    /**
     * An address is valid when nothing was entered, or when street, city, state and postal code
     * are all given.
     */
    val isValid: Boolean
        get() = parts.all { it.isBlank() } ||
            listOf(street, city, state, postalCode).all { it.isNotBlank() }

    /**
     * Street on the first line, then "city, state postal code", then the country; empty parts
     * and lines are left out.
     */
    val formatted: String
        get() = listOf(
            street.trim(),
            listOf(city.trim(), listOf(state.trim(), postalCode.trim()).filter { it.isNotEmpty() }.joinToString(" "))
                .filter { it.isNotEmpty() }.joinToString(", "),
            country.trim()
        ).filter { it.isNotEmpty() }.joinToString("\n")

    /**
     * Matches a single character, so checking a whole line needs a quantifier or a test of each
     * character.
     */
    companion object {
        /** One character an address line may hold: letters, digits, spaces and . , # ' / & - */
        @JvmField
        val allowedCharactersPattern: Pattern = Pattern.compile("[\\p{L}\\p{N} .,#'/&-]")
    }
}
