/*
 * Validates a customer and, only if it is valid, saves the update, returning the customer's id or
 * the error that stopped it. The either block ends at the first failed bind, so invalid data never
 * reaches the repository.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerException
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import com.midavo.mobile.aprivapay.customer.domain.CustomerValidators
import java.util.UUID

class UpdateCustomerUseCase(
    private val customerRepository: CustomerRepository,
    private val customerValidators: CustomerValidators
) {

    suspend operator fun invoke(customer: Customer): Either<MidavoException, UUID> = either {
        // Collected validation errors are reported as a single exception
        val validCustomer = customerValidators.toValidatedCustomer(customer)
            .mapLeft { CustomerException.ValidationErrorsException(it) }
            .bind()

        // The repository's success value is ignored; a Left here ends the block with that error.
        customerRepository.updateCustomer(validCustomer).bind()

        // The id comes from the validated customer, not from the repository.
        validCustomer.id
    }
}
