/*
 * Domain-facing contract for digital invoices: the two reads are exposed as Flows of Either
 * results, while fetching more, updating and deleting are one-shot suspend calls that return an
 * Either.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import kotlinx.coroutines.flow.Flow

interface DigitalInvoiceRepository {

    /**
     * limit comes before filter and has a default, so a caller passing only a filter must name it.
     */
    fun getDigitalInvoices(limit: Int = 25, filter: DigitalInvoiceFilter): Flow<Either<MidavoException, PagedList<DigitalInvoice>>>

    fun getDigitalInvoice(id: String): Flow<Either<MidavoException, DigitalInvoice>>

    /**
     * Returns only Unit, so any page this call loads is not handed back to the caller.
     */
    suspend fun fetchMoreDigitalInvoices(limit: Int = 25): Either<MidavoException, Unit>

    suspend fun updateDigitalInvoice(updateInvoice: InvoiceUpdate): Either<MidavoException, Unit>

    suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Either<MidavoException, Unit>

    companion object
}
