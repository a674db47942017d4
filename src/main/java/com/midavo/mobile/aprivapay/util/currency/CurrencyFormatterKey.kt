/*
 * Bundles currency code, sign and language, with value equality and hashing coming from the data
 * class.
 */
package com.midavo.mobile.aprivapay.util.currency

internal data class CurrencyFormatterKey(
    val numericCode: Int,
    val isNegative: Boolean,
    val language: String
)
