package com.midavo.mobile.aprivapay.customer.data.local.datasource

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Local store of customers as domain models; implementations decide which account the rows belong
 * to, since no method here takes an account id.
 */
interface CustomerLocalDataSource {
    fun observeCustomers(): Flow<List<Customer>>
    fun observeCustomer(uid: UUID, withDetails: Boolean): Flow<Customer?>
    suspend fun upsertCustomers(customers: Collection<Customer>)
    suspend fun replaceCustomers(customers: Array<Customer>)
    suspend fun deleteByUids(uids: Array<UUID>)
    suspend fun deleteCustomers(customers: Collection<Customer>)
}
