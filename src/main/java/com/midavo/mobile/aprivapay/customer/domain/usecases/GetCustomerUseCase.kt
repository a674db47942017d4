/*
 * Forwards to the repository with the two flags fixed at construction. @JvmOverloads lets Java
 * callers leave out trailing flags, which both default to true. The flow's value may be null, as
 * its type allows.
 */
package com.midavo.mobile.aprivapay.customer.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Observes one customer. With useCache the stored copy is first refreshed from the server;
 * without it only the local store is read. withDetails reads the contact details as well.
 */
class GetCustomerUseCase @JvmOverloads constructor(
    private val customerRepository: CustomerRepository,
    private val useCache: Boolean = true,
    private val withDetails: Boolean = true
) {
    operator fun invoke(customerId: UUID): Flow<Either<MidavoException, Customer?>> =
        customerRepository.getCustomer(customerId, withDetails, useCache)
}
