/*
 * Carries an invoice id with an optional email and phone and the delivery method to use.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.Email

data class InvoiceUpdate(
    val id: String,
    val email: Email?,
    val phone: String?,
    val deliveryMethod: InvoiceDeliveryMethod
)
