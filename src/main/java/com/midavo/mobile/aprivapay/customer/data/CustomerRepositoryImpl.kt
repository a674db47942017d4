/*
 * Keeps customers in step between a remote source and a local store. Writes go through crud, where
 * the remote step's result is passed to the local step. Reads go through get, which streams local
 * data and can refresh it from the remote source. Three atomic fields hold the paging state:
 * getCustomers sets them after its first page is saved, and fetchMoreCustomers reads and advances
 * them. Until getCustomers has saved a page, fetchMoreCustomers asks for the first page with no
 * filter.
 */
package com.midavo.mobile.aprivapay.customer.data

import com.midavo.mobile.aprivapay.common.data.Repository
import com.midavo.mobile.aprivapay.common.data.utils.emitRight
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.data.local.datasource.CustomerLocalDataSource
import com.midavo.mobile.aprivapay.customer.data.remote.datasource.CustomerRemoteDataSource
import com.midavo.mobile.aprivapay.customer.domain.CustomerRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class CustomerRepositoryImpl(
    private val remoteDataSource: CustomerRemoteDataSource,
    private val localDataSource: CustomerLocalDataSource,
    externalScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher
) : Repository(externalScope, defaultDispatcher), CustomerRepository {

    /**
     * Id of the last customer on the newest saved page, sent as the after cursor. Null means
     * starting from the first page, and an empty page sets it back to null.
     */
    private val lastCustomerId = AtomicReference<UUID?>(null)
    private val hasMore = AtomicBoolean(false)
    /**
     * Filter from the last first-page load, reused by fetchMoreCustomers so that later pages match
     * it.
     */
    private val filter = AtomicReference<String?>(null)

    override suspend fun deleteCustomer(customerId: UUID) = crud<Unit, Unit>(
        f1 = { remoteDataSource.deleteCustomer(customerId).bind() },
        f2 = { localDataSource.deleteByUids(customerId).bind() }
    )

    /**
     * The remote call returns the new id. The local copy is stored under that id, and the id is
     * the result.
     */
    override suspend fun createCustomer(customer: Customer) = crud<UUID, UUID>(
        f1 = { remoteDataSource.createCustomer(customer).bind() },
        f2 = { uid: UUID ->
            localDataSource.replaceCustomers(customer.copy(id = uid)).bind()
            uid
        }
    )

    override suspend fun updateCustomer(customer: Customer) = crud<Unit, Unit>(
        f1 = { remoteDataSource.updateCustomer(customer).bind() },
        f2 = { localDataSource.replaceCustomers(customer).bind() }
    )

    override fun getCustomer(
        customerId: UUID,
        localFlag: Boolean,
        refreshOnChange: Boolean
    ) = get<Customer?, Customer>(
        domainFlow = { emitAll(localDataSource.observeCustomer(customerId, localFlag)) },
        shouldFetchFlow = { emitRight(refreshOnChange) },
        fetchFlow = { emit(remoteDataSource.getCustomer(customerId)) },
        saveFetchSuccess = { customer -> localDataSource.replaceCustomers(customer).bind() }
    )

    /**
     * Gets the page after lastCustomerId using the stored filter and upserts its items. Then it
     * moves the cursor and hasMore: a page ending in id X with hasMore false leaves the cursor at
     * X and the flag false.
     */
    override suspend fun fetchMoreCustomers(limit: Int) = crud<PagedList<Customer>, Unit>(
        f1 = {
            remoteDataSource.listCustomers(
                after = lastCustomerId.get()?.toString(),
                limit = limit,
                filter = filter.get()
            ).bind()
        },
        f2 = { response ->
            localDataSource.upsertCustomers(response.items).bind()
            lastCustomerId.set(response.items.lastOrNull()?.id)
            hasMore.set(response.hasMore)
        }
    )

    /**
     * Each local emission is wrapped with hasMore as read at that moment, so it reflects whichever
     * page was saved last. shouldFetchFlow always emits true, and an empty filter is sent to the
     * remote source as null.
     */
    override fun getCustomers(
        limit: Int,
        filter: String
    ) = get<PagedList<Customer>, PagedList<Customer>>(
        domainFlow = {
            emitAll(
                localDataSource.observeCustomers().map { result ->
                    result.map { items -> PagedList(hasMore.get(), items) }
                }
            )
        },
        shouldFetchFlow = { emitRight(true) },
        fetchFlow = { emit(remoteDataSource.listCustomers(null, limit, filter.ifEmpty { null })) },
        saveFetchSuccess = { response ->
            localDataSource.deleteCustomers(response.items).bind()
            this@CustomerRepositoryImpl.filter.set(filter)
            lastCustomerId.set(response.items.lastOrNull()?.id)
            hasMore.set(response.hasMore)
        }
    )
}
