/*
 * A named sales tax rate; the defaults give an unnamed zero-rate entry.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

import java.math.BigDecimal
import java.math.BigInteger

data class SalesTaxRateInfo(
    var rate: BigDecimal = BigDecimal(BigInteger.ZERO, 6),
    val rateName: String = "",
    val commercialCardTax: Boolean = false,
    val uuid: String? = null,
)
