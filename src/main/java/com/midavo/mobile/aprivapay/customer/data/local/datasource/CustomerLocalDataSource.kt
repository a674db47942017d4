/*
 * Contract for the local store of customers. The two observe methods return flows, and the suspend
 * writes return Unit on success. Every failure is carried as a MidavoException on the left side of
 * an Either.
 */
package com.midavo.mobile.aprivapay.customer.data.local.datasource

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import java.util.UUID
import kotlinx.coroutines.flow.Flow

interface CustomerLocalDataSource {
    fun observeCustomers(): Flow<Either<MidavoException, List<Customer>>>
    fun observeCustomer(uid: UUID, withDetails: Boolean): Flow<Either<MidavoException, Customer?>>
    suspend fun upsertCustomers(customers: Collection<Customer>): Either<MidavoException, Unit>
    suspend fun replaceCustomers(vararg customers: Customer): Either<MidavoException, Unit>
    suspend fun deleteByUids(vararg uids: UUID): Either<MidavoException, Unit>
    suspend fun deleteCustomers(customers: Collection<Customer>): Either<MidavoException, Unit>
}
