/*
 * Sits between the customer DAO and the domain model. Reads map database rows to Customer through
 * the mapper and wrap each result in Either.Right. Writes first resolve the account id and then
 * map customers to rows stamped with it. When the account lookup fails, a write returns that Left
 * before any database call, and the list observer emits it once and completes. The single-customer
 * observers and deleteByUids never consult the account id.
 */
package com.midavo.mobile.aprivapay.customer.data.local.datasource

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.customer.data.local.db.CustomerDao
import com.midavo.mobile.aprivapay.customer.data.local.mapper.CustomerLocalMapper
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Customers of the signed-in account in the cache database; the account id comes from
 * [GetAccountIdUseCase], so each account sees and replaces only its own rows.
 */
class CustomerLocalDataSourceImpl(
    private val getAccountId: GetAccountIdUseCase,
    private val dao: CustomerDao,
    private val mapper: CustomerLocalMapper
) : CustomerLocalDataSource {

    /**
     * The account id is looked up once per collection. After that, every change to the customer
     * table emits the account's current list.
     */
    override fun observeCustomers(): Flow<Either<MidavoException, List<Customer>>> = flow {
        when (val accountId = getAccountId.getAccountId()) {
            is Either.Left -> emit(accountId)
            is Either.Right -> emitAll(
                dao.observeCustomersByAccountId(accountId.value).map { rows ->
                    Either.Right(rows.map(mapper::toCustomer))
                }
            )
        }
    }

    /**
     * Emits Right(null) while no row has the uid. The details variant watches both tables, so a
     * change to either one re-emits.
     */
    override fun observeCustomer(uid: UUID, withDetails: Boolean): Flow<Either<MidavoException, Customer?>> =
        if (withDetails) {
            dao.observeCustomerWithDetails(uid).map { row -> Either.Right(row?.let(mapper::toCustomerWithDetails)) }
        } else {
            dao.observeCustomer(uid).map { row -> Either.Right(row?.let(mapper::toCustomer)) }
        }

    override suspend fun upsertCustomers(customers: Collection<Customer>): Either<MidavoException, Unit> = either {
        // bind ends the block with the Left from the account lookup, so no row is written when it
        // fails.
        val accountId = getAccountId.getAccountId().bind()
        dao.bulkUpsertPrimary(customers.map { mapper.toDbCustomer(it, accountId) })
    }

    /**
     * Writes each customer's row, and its details row when the customer carries details.
     */
    override suspend fun replaceCustomers(vararg customers: Customer): Either<MidavoException, Unit> = either {
        val accountId = getAccountId.getAccountId().bind()
        customers.forEach { customer ->
            if (customer.details == null) {
                dao.upsertPrimary(mapper.toDbCustomer(customer, accountId))
            } else {
                val row = mapper.toDbCustomerWithDetails(customer, accountId)
                dao.upsertPrimary(row.customer)
                dao.upsertSecondary(row.details)
            }
        }
    }

    /**
     * Spreads the vararg into the DAO's array. Rows with these uids are deleted whatever account
     * they belong to.
     */
    override suspend fun deleteByUids(vararg uids: UUID): Either<MidavoException, Unit> = either {
        dao.deleteByUids(arrayOf(*uids))
    }

    /**
     * Makes the given customers the account's whole list: every other customer row of the account
     * is deleted, and these are written.
     */
    override suspend fun deleteCustomers(customers: Collection<Customer>): Either<MidavoException, Unit> = either {
        val accountId = getAccountId.getAccountId().bind()
        // The deletion runs before the writes, so the listed customers are kept and then
        // rewritten. The two calls are separate transactions.
        dao.deleteByAccountIdExcept(accountId, customers.map { it.id })
        dao.bulkUpsertPrimary(customers.map { mapper.toDbCustomer(it, accountId) })
    }
}
