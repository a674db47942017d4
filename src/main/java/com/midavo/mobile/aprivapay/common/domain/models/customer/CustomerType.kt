/*
 * Decides whether a customer is shown under a business name or a person's name.
 */
package com.midavo.mobile.aprivapay.common.domain.models.customer

enum class CustomerType {
    INDIVIDUAL,
    BUSINESS
}
