package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate

interface DigitalInvoiceRemoteDataSource {
    /**
     * fetchAfter is a paging cursor; null asks for the first page, and maxRecords caps how many
     * invoices one call returns.
     */
    suspend fun fetchDigitalInvoices(filters: DigitalInvoiceFilter, fetchAfter: String?, maxRecords: Int): Any

    suspend fun updateDigitalInvoice(updateInvoice: InvoiceUpdate): Any

    suspend fun fetchDigitalInvoice(invoiceId: String): Any

    suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Any
}
