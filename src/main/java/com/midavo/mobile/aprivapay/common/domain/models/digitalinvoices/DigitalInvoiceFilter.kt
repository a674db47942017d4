/*
 * Optional criteria for selecting digital invoices; a null field leaves that criterion unset.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

import java.util.Date

data class DigitalInvoiceFilter(
        val status : DigitalInvoice.Status? = null,
        val dueDate : Date? = null
)
