package com.midavo.mobile.aprivapay.customer.domain

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Contract for customer data access; callers see only domain Customer models, so storage and
 * paging details stay behind this interface.
 */
interface CustomerRepository {
    suspend fun deleteCustomer(customerId: UUID): Either<MidavoException, Unit>
    suspend fun createCustomer(customer: Customer): Either<MidavoException, UUID>
    suspend fun updateCustomer(customer: Customer): Either<MidavoException, Unit>

    /**
     * The flow emits null when no customer matches the id. withDetails reads the details too;
     * refresh fetches the customer from the server into the local store first.
     */
    fun getCustomer(customerId: UUID, withDetails: Boolean, refresh: Boolean): Flow<Either<MidavoException, Customer?>>
    suspend fun fetchMoreCustomers(limit: Int = 50): Either<MidavoException, Unit>
    fun getCustomers(limit: Int = 50, filter: String): Flow<Either<MidavoException, PagedList<Customer>>>

    /**
     * Empty companion object, so extension members can be attached to CustomerRepository itself.
     */
    companion object
}
