package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository
import kotlinx.coroutines.flow.Flow

class GetDigitalInvoicesUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {

    /**
     * Leaves limit at its default, so each page holds at most 25 invoices.
     */
    fun getDigitalInvoices(filter: DigitalInvoiceFilter): Flow<DigitalInvoice> {
        return digitalInvoiceRepository.getDigitalInvoices(filter = filter)
    }
}
