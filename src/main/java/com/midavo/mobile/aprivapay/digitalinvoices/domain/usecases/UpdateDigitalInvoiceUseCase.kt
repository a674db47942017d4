/*
 * Forwards an InvoiceUpdate to the repository unchanged and returns its Either, Unit on success or
 * a MidavoException. It does no validation of its own.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository

class UpdateDigitalInvoiceUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {

    suspend fun updateDigitalInvoice(updateInvoice: InvoiceUpdate): Either<MidavoException, Unit> {
        return digitalInvoiceRepository.updateDigitalInvoice(updateInvoice)
    }
}
