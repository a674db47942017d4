package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository
import kotlinx.coroutines.flow.Flow

class GetDigitalInvoiceUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {
    /**
     * Emits the invoice with this id as a Flow from the repository, which may emit more than once.
     */
    fun getDigitalInvoice(digitalInvoiceId: String): Flow<DigitalInvoice> {
        return digitalInvoiceRepository.getDigitalInvoice(digitalInvoiceId)
    }
}
