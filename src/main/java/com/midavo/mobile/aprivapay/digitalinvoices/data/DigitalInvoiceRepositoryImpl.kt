/*
 * Keeps the invoice list and one selected invoice in memory as state flows and syncs them with a
 * remote data source. getDigitalInvoices and getDigitalInvoice each clear their flow, then pass
 * the base class a domain flow that skips nulls, a fetch that always runs, and a save step that
 * fills that flow. Each save step also patches the other flow so the list and the selected invoice
 * agree. fetchMoreDigitalInvoices reuses the filter and cursor stored by getDigitalInvoices.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.Repository
import com.midavo.mobile.aprivapay.common.data.utils.emitAllRight
import com.midavo.mobile.aprivapay.common.data.utils.emitRight
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.datasource.DigitalInvoiceRemoteDataSource
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import java.util.concurrent.atomic.AtomicReference

class DigitalInvoiceRepositoryImpl(
    private val remoteDataSource: DigitalInvoiceRemoteDataSource,
    externalScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher,
) : Repository(externalScope, defaultDispatcher), DigitalInvoiceRepository {
    /**
     * Null means no list is held, and the list domain flow emits nothing until a page is saved.
     */
    private val pagedInvoices = MutableStateFlow<PagedList<DigitalInvoice>?>(null)
    private val selectedInvoice = MutableStateFlow<DigitalInvoice?>(null)
    /**
     * Written by getDigitalInvoices and read by fetchMoreDigitalInvoices.
     */
    private val currentFilter = AtomicReference<DigitalInvoiceFilter?>(null)
    /**
     * Null when the latest page was empty, so the next fetch passes a null cursor, as a first page
     * does.
     */
    private val lastInvoiceId = AtomicReference<String?>(null)

    /**
     * The second block is empty, so a successful update changes neither the held list nor the
     * selected invoice.
     */
    override suspend fun updateDigitalInvoice(update: InvoiceUpdate) = crud<Unit, Unit>(
        { remoteDataSource.updateDigitalInvoice(update).bind() },
        {}
    )

    override suspend fun deleteDigitalInvoice(id: String) = crud<Unit, Unit>(
        f1 = { remoteDataSource.deleteDigitalInvoice(id).bind() },
        f2 = {}
    )

    override fun getDigitalInvoices(
        pageSize: Int,
        filter: DigitalInvoiceFilter
    ): Flow<Either<MidavoException, PagedList<DigitalInvoice>>> {
        // Clearing the list makes the domain flow wait for this filter's first page instead of
        // replaying the previous filter's list.
        currentFilter.set(filter)
        pagedInvoices.value = null
        // On save, a selected invoice is swapped for the page item with its id, or cleared to null
        // if the page lacks it: selected A with page [B, C] gives null.
        return get<PagedList<DigitalInvoice>, PagedList<DigitalInvoice>>(
            domainFlow = { emitAllRight(pagedInvoices.filterNotNull()) },
            shouldFetchFlow = { emitRight(true) },
            fetchFlow = { emit(remoteDataSource.fetchDigitalInvoices(filter, null, pageSize)) },
            saveFetchSuccess = { pagedList ->
                lastInvoiceId.set(pagedList.items.lastOrNull()?.invoiceId)
                pagedInvoices.value = pagedList
                selectedInvoice.value?.copy()?.also { invoice ->
                    selectedInvoice.value = pagedList.items.find { it.invoiceId == invoice.invoiceId }
                }
            }
        )
    }

    override fun getDigitalInvoice(invoiceId: String): Flow<Either<MidavoException, DigitalInvoice>> {
        // Clearing first keeps an invoice fetched for an earlier id from being emitted for this
        // one.
        selectedInvoice.value = null
        // On save, the fetched invoice replaces any list item with its id and moves to the end:
        // [A, B, C] after fetching B becomes [A, C, B]. With no list held, the list stays null.
        return get<DigitalInvoice, DigitalInvoice>(
            domainFlow = { emitAllRight(selectedInvoice.filterNotNull()) },
            shouldFetchFlow = { emitRight(true) },
            fetchFlow = { emit(remoteDataSource.getDigitalInvoice(invoiceId)) },
            saveFetchSuccess = { pagedInvoice ->
                selectedInvoice.value = pagedInvoice
                pagedInvoices.value?.copy()?.also { pagedList ->
                    pagedInvoices.value = pagedList.copy(
                        items = pagedList.items.filter { it.invoiceId != invoiceId }.toMutableList()
                            .apply { add(pagedInvoice) }
                    )
                }
            }
        )
    }

    /**
     * Needs a prior getDigitalInvoices call, or the filter is null and the call throws. Paging
     * resumes after lastInvoiceId, which is the last item of the most recent page.
     */
    override suspend fun fetchMoreDigitalInvoices(pageSize: Int) =
        currentFilter.get().let { filter ->
            crud<PagedList<DigitalInvoice>, Unit>(
                { remoteDataSource.fetchDigitalInvoices(filter!!, lastInvoiceId.get(), pageSize).bind() },
                { pagedList ->
                    lastInvoiceId.set(pagedList.items.lastOrNull()?.invoiceId)
                    // New page items follow the items already held, and the cursor above comes
                    // from the last item of the new page. With no list held yet (null), the new
                    // page becomes the whole list.
                    with(pagedInvoices.value?.items ?: emptyList()) {
                        // hasMore comes from the new page alone: held [A, B] plus page [C] with
                        // hasMore false gives [A, B, C] and hasMore false.
                        pagedInvoices.value = PagedList(pagedList.hasMore, this + pagedList.items)
                    }
                }
            )
        }
}
