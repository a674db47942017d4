/*
 * Checks a customer and, only if it passes, has the repository create it, returning the new id or
 * the first error met.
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

class CreateCustomerUseCase(
    private val customerRepository: CustomerRepository,
    private val customerValidators: CustomerValidators
) {

    /**
     * Validation runs before any repository call, so an invalid customer never reaches
     * createCustomer. The result is the id the server gave the new customer.
     */
    suspend operator fun invoke(customer: Customer): Either<MidavoException, UUID> = either {
        // All validation failures are wrapped in one ValidationErrorsException. The repository
        // gets the validated customer rather than the argument.
        val validCustomer = customerValidators.toValidatedCustomer(customer)
            .mapLeft { CustomerException.ValidationErrorsException(it) }
            .bind()
        customerRepository.createCustomer(validCustomer).bind()
    }
}
