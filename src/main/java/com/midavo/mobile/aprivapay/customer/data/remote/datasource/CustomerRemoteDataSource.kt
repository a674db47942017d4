package com.midavo.mobile.aprivapay.customer.data.remote.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.network.dtos.NoContentResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCreateCustomerResponse
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerWithDetails
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLGetCustomersResponse
import java.util.UUID

/**
 * Remote access to customer records; every call yields either the server's error body or the
 * decoded response, so failures arrive as values rather than thrown errors.
 */
interface CustomerRemoteDataSource {
    /**
     * after and searchString may be null; currentUserId selects whose customer list is read.
     */
    suspend fun listCustomers(
        after: String?,
        currentUserId: Int,
        searchString: String?
    ): Either<PLErrorResponse, PLGetCustomersResponse>

    suspend fun createCustomer(customer: Customer): Either<PLErrorResponse, PLCreateCustomerResponse>

    suspend fun getCustomer(customerId: UUID): Either<PLErrorResponse, PLCustomerWithDetails>

    suspend fun updateCustomer(customer: Customer): Either<PLErrorResponse, NoContentResponse>

    suspend fun deleteCustomer(customerId: UUID): Either<PLErrorResponse, NoContentResponse>
}
