/*
 * Implements the digital invoice remote data source on top of the shared RemoteDataSource base
 * class: it lists, reads, updates and deletes invoices through PLDigitalInvoiceService. Every
 * method first binds the session data from getRemoteData and then the service from fetchData. Only
 * after both succeed does it make the service call on networkDispatcher. The call's body, an
 * Either, has its Left run through errorMapper with the HTTP status code and its Right mapped to
 * domain types. Any failing step short-circuits the either block and is returned as a
 * MidavoException.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource

import arrow.core.Either
import arrow.core.computations.either

import com.midavo.mobile.aprivapay.common.data.RemoteDataSource
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapper
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.network.PLDigitalInvoiceService

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Silences the inspection for blocking calls inside suspend code; every service call below is
 * wrapped in withCoroutineContext on networkDispatcher.
 */
@Suppress("BlockingMethodInNonBlockingContext")
class DigitalInvoiceRemoteDataSourceImpl(
    private val getRemoteData: GetRemoteDataUseCase,
    private val mapper: DigitalInvoiceRemoteMapper,
    private val errorMapper: ErrorMapper,
    private val networkDispatcher: CoroutineDispatcher,
    connectivityHandler: NetworkConnectivityHandler,
    service: PLDigitalInvoiceService
) : RemoteDataSource<PLDigitalInvoiceService>(
    service,
    connectivityHandler
), DigitalInvoiceRemoteDataSource {

    /**
     * Returns one page of invoices; the PagedList carries the server's more flag so callers can
     * tell whether to request another page.
     */
    override suspend fun fetchDigitalInvoices(
        filter: DigitalInvoiceFilter,
        pageKey: String?,
        pageSize: Int
    ): Either<MidavoException, PagedList<DigitalInvoice>> = either {
        // Bound before fetchData, so a missing session aborts the block without looking up the
        // service.
        val remoteData = getRemoteData()
            .bind()

        val service = fetchData()
            .bind()

        // A null status leaves plStatus null, so plStatus?.name sends no status filter at all.
        val plStatus = filter.status?.let { mapper.toPLDigitalInvoiceStatus(it) }
        // Formatting with Locale.US keeps the digits ASCII whatever the device locale; month and
        // day are zero padded to two digits.
        val dueDate = filter.dueDate?.let {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it.time)
        }
        // A null pageKey is sent as a null after value, and pageSize is passed as its decimal
        // string, so 25 becomes "25".
        val responseE = withCoroutineContext(networkDispatcher) {
            service.getDigitalInvoices(
                remoteData.securityHeader,
                remoteData.userId,
                status = plStatus?.name,
                dueDate = dueDate,
                after = pageKey,
                maxRecords = pageSize.toString()
            )
        }

        // Server errors are mapped together with the raw HTTP status code, so the same error body
        // can yield different MidavoExceptions by status.
        responseE.body
            .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
            .map { PagedList(it.more, it.digitalInvoices.map(mapper::toDomainInvoice)) }
            .bind()
    }

    /**
     * The InvoiceUpdate is converted by the mapper into the PL request body, and its id selects
     * which invoice is changed.
     */
    override suspend fun updateDigitalInvoice(update: InvoiceUpdate): Either<MidavoException, Unit> =
        either {
            val remoteData = getRemoteData()
                .bind()

            val service = fetchData()
                .bind()

            val responseE = withCoroutineContext(networkDispatcher) {
                service.updateDigitalInvoice(
                    remoteData.securityHeader,
                    remoteData.userId,
                    update.id,
                    mapper.toPLInvoiceUpdate(update)
                )
            }

            // The success payload is discarded; only whether the call succeeded matters to
            // callers.
            responseE.body
                .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
                .map { Unit }
                .bind()
        }

    override suspend fun getDigitalInvoice(id: String): Either<MidavoException, DigitalInvoice> =
        either {
            val remoteData = getRemoteData()
                .bind()

            val service = fetchData()
                .bind()

            val responseE = withCoroutineContext(networkDispatcher) {
                service.getDigitalInvoice(remoteData.securityHeader, remoteData.userId, id)
            }

            responseE.body
                .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
                .map { mapper.toDomainInvoice(it) }
                .bind()
        }

    /**
     * Deletes the invoice with the given id, using the same session and service flow as the other
     * calls.
     */
    override suspend fun deleteDigitalInvoice(id: String): Either<MidavoException, Unit> =
        either {
            val remoteData = getRemoteData()
                .bind()

            val service = fetchData()
                .bind()

            val responseE = withCoroutineContext(networkDispatcher) {
                service.deleteDigitalInvoice(remoteData.securityHeader, remoteData.userId, id)
            }

            // A successful response becomes Unit, while an error body is mapped together with its
            // status code.
            responseE.body
                .mapLeft { errorMapper.mapError(it, responseE.raw.code) }
                .map { Unit }
                .bind()
        }
}
