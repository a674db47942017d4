/*
 * Lists the two invoice delivery methods, phone and email.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

enum class InvoiceDeliveryMethod {
    PHONE, EMAIL
}
