/*
 * Turns each customer operation into one server request and a typed result. Every method runs
 * inside an Arrow either block in the same order: the session data, then the service from
 * fetchData, then the request on networkDispatcher, then the response body's own Either. The first
 * Left ends the block, so no request is sent without session data and a reachable service. A
 * server error is turned into a MidavoException by errorMapper, which also gets the HTTP status
 * code of the raw response. Ids are sent as UUID text and the page size as a decimal string.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.datasource

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.data.RemoteDataSource
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase
import com.midavo.mobile.aprivapay.customer.data.remote.mapper.CustomerRemoteMapper
import com.midavo.mobile.aprivapay.customer.data.remote.network.PLCustomerService
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Customers on the server: each call reads the session data, checks the network, calls
 * [PLCustomerService] on networkDispatcher and maps the answer or the server's error.
 */
class CustomerRemoteDataSourceImpl(
    private val getRemoteData: GetRemoteDataUseCase,
    private val mapper: CustomerRemoteMapper,
    private val errorMapper: ErrorMapper,
    private val networkDispatcher: CoroutineDispatcher,
    connectivityHandler: NetworkConnectivityHandler,
    service: PLCustomerService
) : RemoteDataSource<PLCustomerService>(service, connectivityHandler), CustomerRemoteDataSource {

    override suspend fun listCustomers(
        after: String?,
        limit: Int,
        filter: String?
    ): Either<MidavoException, PagedList<Customer>> = either {
        // bind() leaves the either block with the use case's error, so the steps below never run
        // when the session data can't be read.
        val remoteData = getRemoteData().bind()
        val service = fetchData().bind()
        val responseE = withCoroutineContext(networkDispatcher) {
            // after and filter are passed on as given, null included, and limit goes as its
            // decimal text, e.g. 25 becomes "25".
            service.listCustomers(remoteData.securityHeader, remoteData.userId, after, limit.toString(), filter)
        }
        // The page keeps the server's more flag and maps each customer with toCustomer. The left
        // side is mapped only on failure, so the status code is read only then.
        responseE.body
            .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
            .map { PagedList(it.more, it.customers.map(mapper::toCustomer)) }
            .bind()
    }

    override suspend fun createCustomer(customer: Customer): Either<MidavoException, UUID> = either {
        val remoteData = getRemoteData().bind()
        val service = fetchData().bind()
        val responseE = withCoroutineContext(networkDispatcher) {
            service.createCustomer(remoteData.securityHeader, remoteData.userId, mapper.toPLCustomerInfo(customer))
        }
        responseE.body
            .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
            .map { it.uid ?: customer.id }
            .bind()
    }

    override suspend fun getCustomer(customerId: UUID): Either<MidavoException, Customer> = either {
        val remoteData = getRemoteData().bind()
        val service = fetchData().bind()
        val responseE = withCoroutineContext(networkDispatcher) {
            service.getCustomer(remoteData.securityHeader, remoteData.userId, customerId.toString())
        }
        responseE.body
            .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
            .map { mapper.toCustomerWithDetails(it) }
            .bind()
    }

    override suspend fun updateCustomer(customer: Customer): Either<MidavoException, Unit> = either {
        val remoteData = getRemoteData().bind()
        val service = fetchData().bind()
        val responseE = withCoroutineContext(networkDispatcher) {
            service.updateCustomer(
                remoteData.securityHeader,
                remoteData.userId,
                customer.id.toString(),
                mapper.toPLCustomerInfo(customer)
            )
        }
        responseE.body
            .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
            .map { Unit }
            .bind()
    }

    override suspend fun deleteCustomer(customerId: UUID): Either<MidavoException, Unit> = either {
        val remoteData = getRemoteData().bind()
        val service = fetchData().bind()
        val responseE = withCoroutineContext(networkDispatcher) {
            service.deleteCustomer(remoteData.securityHeader, remoteData.userId, customerId.toString())
        }
        responseE.body
            .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
            .map { Unit }
            .bind()
    }
}
