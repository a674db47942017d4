package com.midavo.mobile.aprivapay.customer.data.remote.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import java.util.UUID

/**
 * Remote access to customer records; every call yields either a MidavoException or the
 * mapped domain value, so failures arrive as values rather than thrown errors.
 */
interface CustomerRemoteDataSource {
    /**
     * after and filter may be null; limit caps how many customers one page holds.
     */
    suspend fun listCustomers(
        after: String?,
        limit: Int,
        filter: String?
    ): Either<MidavoException, PagedList<Customer>>

    suspend fun createCustomer(customer: Customer): Either<MidavoException, UUID>

    suspend fun getCustomer(customerId: UUID): Either<MidavoException, Customer>

    suspend fun updateCustomer(customer: Customer): Either<MidavoException, Unit>

    suspend fun deleteCustomer(customerId: UUID): Either<MidavoException, Unit>
}
