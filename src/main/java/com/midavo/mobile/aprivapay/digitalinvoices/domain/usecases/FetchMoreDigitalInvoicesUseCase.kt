package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository

class FetchMoreDigitalInvoicesUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {
    /**
     * Always uses the repository's default page size of 25.
     */
    suspend fun fetchMoreDigitalInvoices(): Any {
        return digitalInvoiceRepository.fetchMoreDigitalInvoices()
    }
}
