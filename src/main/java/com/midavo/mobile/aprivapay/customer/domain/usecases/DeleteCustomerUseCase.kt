/*
 * Passes the customer id straight to the repository and returns its Either, with no checks of its
 * own.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import java.util.UUID

class DeleteCustomerUseCase(
    private val customerRepository: CustomerRepository
) {
    suspend operator fun invoke(customerId: UUID): Either<MidavoException, Unit> =
        customerRepository.deleteCustomer(customerId)
}
