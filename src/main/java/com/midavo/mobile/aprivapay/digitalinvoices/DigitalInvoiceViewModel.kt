/*
 * Holds the screen state for one digital invoice, chosen by the "id" entry in SavedStateHandle.
 * Creating the view model starts refresh, which collects the invoice use case as Update values and
 * emits them into one shared flow. onTransactionSelected fetches a transaction on the IO
 * dispatcher and emits its Update into a second shared flow. Each shared flow is exposed twice:
 * once raw, and once as a flow that gives new collectors the latest Update. Invoice changes and
 * list handling come from the two delegates, and onCleared cancels both of them.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceTransaction
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.DeleteDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.GetDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.UpdateDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import javax.inject.Inject

/**
 * The primary constructor takes listViewModel as a parameter. This lets one instance act as the
 * ListViewModel delegate and also be called directly in cancelAll.
 */
@HiltViewModel
class DigitalInvoiceViewModel private constructor(
    private val getDigitalInvoiceUseCase: GetDigitalInvoiceUseCase,
    private val deleteDigitalInvoiceUseCase: DeleteDigitalInvoiceUseCase,
    private val updateDigitalInvoiceUseCase: UpdateDigitalInvoiceUseCase,
    private val savedStateHandle: SavedStateHandle,
    private val listViewModel: ListViewModelImpl<DigitalInvoiceTransaction>
) : ViewModel(),
    ChangeDigitalInvoicesViewModel by ChangeDigitalInvoicesViewModelImpl(
        deleteDigitalInvoiceUseCase, updateDigitalInvoiceUseCase
    ),
    ListViewModel<DigitalInvoiceTransaction> by listViewModel {

    /**
     * Hilt uses this constructor. It builds the list delegate with a null first argument, an empty
     * list, true, and no selection.
     */
    @Inject
    constructor(
        getDigitalInvoiceUseCase: GetDigitalInvoiceUseCase,
        deleteDigitalInvoiceUseCase: DeleteDigitalInvoiceUseCase,
        updateDigitalInvoiceUseCase: UpdateDigitalInvoiceUseCase,
        savedStateHandle: SavedStateHandle
    ) : this(
        getDigitalInvoiceUseCase, deleteDigitalInvoiceUseCase, updateDigitalInvoiceUseCase, savedStateHandle,
        ListViewModelImpl(
            ListState<DigitalInvoiceTransaction>(
                null, listOf(), true, ListState.SelectionState.Non
            )
        )
    )

    private var refreshJob: Job? = null
    /**
     * This is null when the saved state has no "id" key; refresh then starts a job that emits
     * nothing.
     */
    private val invoiceId: String? = savedStateHandle["id"]

    /**
     * With default settings the flow keeps no replay and no buffer. Each emit suspends until all
     * current subscribers receive the value, and a value emitted while there are no subscribers is
     * dropped.
     */
    private val mutableRefreshUpdates = MutableSharedFlow<Update<DigitalInvoice>>()

    val refreshUpdates: SharedFlow<Update<DigitalInvoice>> = mutableRefreshUpdates.asSharedFlow()

    /**
     * With SharingStarted.Lazily, upstream collection starts when this flow is first collected,
     * and the last value is kept for later collectors. The initial null is filtered out. Updates
     * emitted before that first collection are not kept.
     */
    val refreshState: Flow<Update<DigitalInvoice>> = mutableRefreshUpdates
        .stateIn(viewModelScope, SharingStarted.Lazily, null)
        .filterNotNull()

    private val mutableSelectionUpdates = MutableSharedFlow<Update<Any>>()

    val selectionUpdates: SharedFlow<Update<Any>> = mutableSelectionUpdates.asSharedFlow()

    /**
     * Uses the same pattern as refreshState, applied to transaction selection results.
     */
    val selectionState: Flow<Update<Any>> = mutableSelectionUpdates
        .stateIn(viewModelScope, SharingStarted.Lazily, null)
        .filterNotNull()

    fun cancelScope() = cancelChangeDigitalInvoicesScope()
    override fun cancelAll() = listViewModel.cancelAll()

    init {
        refresh()
    }

    fun setItems(data: Collection<DigitalInvoiceTransaction>) {
        syncData(data)
    }

    fun refresh() {

        // Cancelling the previous job first means only the most recent refresh keeps emitting.
        refreshJob?.cancel()

        refreshJob = viewModelScope.launch {

            invoiceId?.let {
                getDigitalInvoiceUseCase.getDigitalInvoice(it)
                    .toUpdateFlow().collect {
                        mutableRefreshUpdates.emit(it)
                    }
            }
        }
    }

    fun onTransactionSelected(transactionId: String) {
        viewModelScope.launch {
            // supervisorScope stops a failing async child from cancelling the enclosing coroutine
            // by itself. The failure instead surfaces where response.await() is called inside
            // updateFlow.
            supervisorScope {

                val response = async(Dispatchers.IO) {
                    Application.getInstance().remoteDataSource.getTransaction(transactionId)
                }

                // These jobs are not tracked, so several selections can run at once and emit in
                // any order.
                updateFlow {
                    emit(response.await())
                }.collect {
                    mutableSelectionUpdates.emit(it)
                }
            }
        }
    }

    /**
     * Cancels the scope of the invoice-change delegate and then the work of the list delegate.
     */
    override fun onCleared() {
        cancelScope()
        cancelAll()
    }
}
