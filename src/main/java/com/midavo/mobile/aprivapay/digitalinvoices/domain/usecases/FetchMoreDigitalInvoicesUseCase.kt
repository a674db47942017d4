/*
 * Asks the repository for the next batch of digital invoices. It passes no limit, so the interface
 * default of 25 applies, and it returns only Unit or the failure.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository

class FetchMoreDigitalInvoicesUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {
    suspend fun fetchMoreDigitalInvoices(): Either<MidavoException, Unit> {
        return digitalInvoiceRepository.fetchMoreDigitalInvoices()
    }
}
