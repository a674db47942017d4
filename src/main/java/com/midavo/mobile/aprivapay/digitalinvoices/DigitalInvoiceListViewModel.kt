/*
 * Holds the digital invoice list screen's state, combining a list master view model and a change
 * view model by delegation with its own filter and paging logic. The current filter lives in a
 * state flow. Every filter change cancels the previous load and streams the new results, wrapped
 * as updates, into a shared flow. Fetch-more results go to a separate shared flow. On clearing,
 * both delegates' scopes are cancelled.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.DeleteDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.FetchMoreDigitalInvoicesUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.GetDigitalInvoicesUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.UpdateDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DigitalInvoiceListViewModel
private constructor(
    private val getInvoicesUseCase: GetDigitalInvoicesUseCase,
    private val fetchMoreUseCase: FetchMoreDigitalInvoicesUseCase,
    private val masterViewModel: MasterViewModelImpl<DigitalInvoice>,
    private val changeInvoicesViewModel: ChangeDigitalInvoicesViewModelImpl
) :
    ViewModel(),
    MasterViewModel<DigitalInvoice> by masterViewModel,
    ChangeDigitalInvoicesViewModel by changeInvoicesViewModel {

    // Injected entry point. It builds the two delegates, a clickable list state and a change view
    // model backed by the delete and update use cases. It passes them to the private constructor,
    // which keeps references so this class can call them directly as well as delegating to them.
    @Inject
    constructor(
        getInvoices: GetDigitalInvoicesUseCase,
        fetchMoreInvoices: FetchMoreDigitalInvoicesUseCase,
        deleteDigitalInvoice: DeleteDigitalInvoiceUseCase,
        updateDigitalInvoice: UpdateDigitalInvoiceUseCase
    ) : this(
        getInvoices,
        fetchMoreInvoices,
        MasterViewModelImpl(ListState(isClickable = true)),
        ChangeDigitalInvoicesViewModelImpl(
            deleteDigitalInvoice,
            updateDigitalInvoice
        )
    )

    // Starts with a default filter. The UI reads it through filters, and applyCurrentFilter
    // re-runs it.
    private val filterState = MutableStateFlow(DigitalInvoiceFilter())
    private val filterFlow = filterState.asStateFlow()

    private var filterJob: Job? = null

    private val invoiceUpdates = MutableSharedFlow<Update<PagedList<DigitalInvoice>>>()

    val invoiceUpdatesFlow = invoiceUpdates.asSharedFlow()

    // Keeps the latest update for late collectors, skipping the initial null
    val invoiceUpdatesSharedFlow =
        invoiceUpdates.stateIn(viewModelScope, SharingStarted.Eagerly, null).filterNotNull()

    private val fetchMoreUpdates = MutableSharedFlow<Update<Unit>>()

    val fetchMoreUpdatesFlow = fetchMoreUpdates.asSharedFlow()
    val fetchMoreUpdatesSharedFlow =
        fetchMoreUpdates.stateIn(viewModelScope, SharingStarted.Eagerly, null).filterNotNull()

    val invoiceChanges get() = changeInvoicesViewModel.deletions

    val filters get() = filterFlow

    val invoiceResults get() = changeInvoicesViewModel.updates

    // Property initializers and init blocks run in declaration order. This block must stay below
    // filterState and invoiceUpdates, because the initial load reads and emits into them.
    init {
        applyCurrentFilter()
    }

    // Cancels only the change delegate's scope. The list delegate is left alone.
    fun clearChanges() {
        changeInvoicesViewModel.cancelScope()
    }

    // Hands the given invoices to the master delegate, which keeps the displayed list in sync.
    fun setInvoices(data: Collection<DigitalInvoice>) {
        masterViewModel.syncData(data)
    }

    // Each call launches its own coroutine, which runs the fetch-more use case once and emits its
    // result as an update.
    fun fetchMore() {
        viewModelScope.launch {
            updateFlow { emit(fetchMoreUseCase.fetchMoreDigitalInvoices()) }
                .collect(fetchMoreUpdates::emit)
        }
    }

    // Stores the filter first, so filters and applyCurrentFilter see it right away. It then
    // replaces any running load, so only the newest filter's results reach invoiceUpdates.
    fun onInvoiceFilterUpdated(filter: DigitalInvoiceFilter) {
        filterState.value = filter

        // Without this, an older, slower query could emit after a newer one and overwrite its
        // results.
        filterJob?.cancel()
        filterJob =
            viewModelScope.launch {
                getInvoicesUseCase.getDigitalInvoices(filter).toUpdateFlow()
                    .collect(invoiceUpdates::emit)
            }
    }

    fun clearInvoices() {
        masterViewModel.cancelScope()
    }

    // Reloads with the stored filter, for example after a refresh, without changing the filter.
    fun applyCurrentFilter() {
        onInvoiceFilterUpdated(filterState.value)
    }

    // Cancels the list delegate and then the change delegate.
    override fun onCleared() {
        clearInvoices()
        clearChanges()
    }
}
