/*
 * Money parts of a transaction kept apart, each a joda Money that carries its own currency.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

import org.joda.money.Money

data class Amounts(
    val subTotalAmount: Money,
    val tipAmount: Money,
    val taxAmount: Money,
    val surchargeAmount: Money,
    val discountAmount: Money,
)
