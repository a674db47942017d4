package com.midavo.mobile.aprivapay.customer

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType

/**
 * The person's name, first then last, without blank parts.
 */
val Customer.fullName: String
    get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

/**
 * The name a customer is shown under: the business name for a business that has one, else the
 * person's name.
 */
val Customer.name: String
    get() = if (type == CustomerType.BUSINESS && businessName.isNotBlank()) businessName else fullName

/**
 * The person's name under a business name; empty for an individual.
 */
fun Customer.getSecondaryName(): String =
    if (type == CustomerType.BUSINESS && businessName.isNotBlank()) fullName else ""
