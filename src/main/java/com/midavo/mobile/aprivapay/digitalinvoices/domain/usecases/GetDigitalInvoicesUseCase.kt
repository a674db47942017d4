/*
 * Returns the repository's Flow of paged digital invoices for a filter. The filter is passed by
 * name because limit comes first in the repository signature. Since limit is left out, the
 * interface default of 25 is used.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository
import kotlinx.coroutines.flow.Flow

class GetDigitalInvoicesUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {

    fun getDigitalInvoices(filter: DigitalInvoiceFilter): Flow<Either<MidavoException, PagedList<DigitalInvoice>>> {
        return digitalInvoiceRepository.getDigitalInvoices(filter = filter)
    }
}
