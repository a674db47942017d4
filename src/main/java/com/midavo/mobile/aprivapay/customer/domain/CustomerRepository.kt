package com.midavo.mobile.aprivapay.customer.domain

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Contract for customer data access; callers see only domain Customer models, so storage and
 * paging details stay behind this interface.
 */
interface CustomerRepository {
    suspend fun getCustomer(id: UUID): Customer
    suspend fun createCustomer(customer: Customer): Customer
    suspend fun updateCustomer(customer: Customer): Customer
    /**
     * The flow emits null when no customer matches the id.
     */
    fun observeCustomer(id: UUID, include: Boolean, refresh: Boolean): Flow<Customer?>
    suspend fun fetchMoreCustomers(pageSize: Int = 50)
    fun getCustomers(pageSize: Int = 50, query: String): Flow<List<Customer>>

    /**
     * Empty companion object, so extension members can be attached to CustomerRepository itself.
     */
    companion object

}
