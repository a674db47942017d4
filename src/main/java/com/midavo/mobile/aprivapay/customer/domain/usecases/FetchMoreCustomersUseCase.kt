/*
 * Takes no arguments because the repository holds the search and paging position; the result
 * carries success or an error, never customers.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository

/**
 * Loads the next page of customers for the search last given to [GetCustomersUseCase].
 */
class FetchMoreCustomersUseCase(
    private val customerRepository: CustomerRepository
) {
    suspend operator fun invoke(): Either<MidavoException, Unit> =
        customerRepository.fetchMoreCustomers()
}
