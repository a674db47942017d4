/*
 * Declares the remote operations for digital invoices: a paged listing by filter, fetching one
 * invoice, patching one and deleting one. Each suspends and returns an Either, so a failure comes
 * back as a MidavoException on the left side instead of the call finishing with a normal result.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate

interface DigitalInvoiceRemoteDataSource {
    suspend fun fetchDigitalInvoices(filters: DigitalInvoiceFilter, fetchAfter: String?, maxRecords: Int): Either<MidavoException, PagedList<DigitalInvoice>>

    suspend fun updateDigitalInvoice(updateInvoice: InvoiceUpdate): Either<MidavoException, Unit>

    suspend fun getDigitalInvoice(invoiceId: String): Either<MidavoException, DigitalInvoice>

    suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Either<MidavoException, Unit>
}
