/*
 * Formats a fraction as a percent string with four decimals, optionally trimmed.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.TextUtil
import java.math.BigDecimal
import java.math.RoundingMode

fun BigDecimal.formatPercent(removeTrailingZeros: Boolean): String {
    // For example, 0.125 becomes 12.5000%. UNNECESSARY throws when more decimals are needed, as
    // with 0.1234567, which becomes 12.34567.
    val rv: BigDecimal = if (BigDecimal.ZERO.compareTo(this) == 0) {
        BigDecimal.ZERO.setScale(4, RoundingMode.UNNECESSARY)
    } else {
        movePointRight(2).setScale(4, RoundingMode.UNNECESSARY)
    }
    return if (removeTrailingZeros) {
        TextUtil.stripTrailingZeros(rv.toPlainString()) + "%"
    } else {
        rv.toPlainString() + "%"
    }
}
