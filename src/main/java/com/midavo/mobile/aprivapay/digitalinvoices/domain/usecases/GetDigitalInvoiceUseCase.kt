/*
 * Returns the repository's Flow for one digital invoice id unchanged, so both the loaded invoice
 * and any MidavoException arrive as Either values emitted by that Flow.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository
import kotlinx.coroutines.flow.Flow

class GetDigitalInvoiceUseCase(
    private val digitalInvoiceRepository: DigitalInvoiceRepository
) {
    fun getDigitalInvoice(digitalInvoiceId: String): Flow<Either<MidavoException, DigitalInvoice>> {
        return digitalInvoiceRepository.getDigitalInvoice(digitalInvoiceId)
    }
}
