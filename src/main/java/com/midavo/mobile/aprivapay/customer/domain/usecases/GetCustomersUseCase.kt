/*
 * Passes the filter to getCustomers by name, leaving its other parameters at their defaults, and
 * returns the repository's flow unchanged, so each emission is a page or an error.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import kotlinx.coroutines.flow.Flow

/**
 * Observes the first page of customers matching the search text (empty matches all).
 */
class GetCustomersUseCase(
    private val customerRepository: CustomerRepository
) {
    operator fun invoke(filter: String): Flow<Either<MidavoException, PagedList<Customer>>> =
        customerRepository.getCustomers(filter = filter)
}
