package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository

/**
 * Thin wrapper so callers depend on a use case rather than the repository.
 */
class DeleteDigitalInvoiceUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {
    /**
     * Returns the repository's result unchanged.
     */
    suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Any {
        return digitalInvoiceRepository.deleteDigitalInvoice(digitalInvoiceId)
    }
}
