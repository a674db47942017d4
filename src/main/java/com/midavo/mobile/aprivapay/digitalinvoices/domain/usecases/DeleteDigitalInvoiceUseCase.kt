/*
 * Passes a delete request for one digital invoice id straight to the repository and returns its
 * Either unchanged; it runs no check such as evaluateCanVoid first.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository

class DeleteDigitalInvoiceUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {
    suspend fun deleteDigitalInvoice(digitalInvoiceId: String): Either<MidavoException, Unit> {
        return digitalInvoiceRepository.deleteDigitalInvoice(digitalInvoiceId)
    }
}
