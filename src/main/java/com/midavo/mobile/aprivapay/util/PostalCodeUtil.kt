/*
 * Chooses a postal code pattern from PostalCodeEditText by country code and matches the whole
 * trimmed input against it.
 */
package com.midavo.mobile.aprivapay.util

import com.midavo.mobile.aprivapay.widgets.PostalCodeEditText
import java.util.Locale

/**
 * Checks postal codes against the format of a region (the brand's country by default), using the
 * same patterns as [PostalCodeEditText].
 */
class PostalCodeUtil(private val country: String = BrandUtil.getCountry()) {

    fun isValid(postalCode: String): Boolean {
        // Only the UK and Canada codes select their own pattern. Every other value, including an
        // empty or unknown code, uses the US pattern.
        val pattern = when (country) {
            Locale.UK.country -> PostalCodeEditText.ukPattern
            Locale.CANADA.country -> PostalCodeEditText.canadaPattern
            else -> PostalCodeEditText.usPattern
        }
        // matches() needs the entire trimmed string to fit the pattern, not just a part of it.
        return pattern.matcher(postalCode.trim()).matches()
    }
}
