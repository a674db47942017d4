package com.midavo.mobile.aprivapay.digitalinvoices.domain

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import kotlinx.coroutines.flow.Flow

interface DigitalInvoiceRepository {

    /**
     * Emits invoices matching the filter, 25 per page unless another limit is given.
     */
    fun getDigitalInvoices(limit: Int = 25, filter: DigitalInvoiceFilter): Flow<DigitalInvoice>

    fun getDigitalInvoice(id: String): Flow<DigitalInvoice>

    /**
     * Loads the next page after those already fetched for the current filter.
     */
    suspend fun fetchMoreDigitalInvoices(limit: Int = 25): Any

    suspend fun updateDigitalInvoice(updateInvoice: InvoiceUpdate): Any

    suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Any

    companion object
}
