/*
 * Keeps a list's state in a state flow mirrored to LiveData, and sends list events and
 * selection-change master events through shared flows. updateListState writes both state holders,
 * then emits a MasterViewEvent only when the single selected id differs from the last one seen.
 * Events are emitted from coroutines launched in a private scope, so the non-suspending methods
 * can send them. onCleared cancels that scope for good, while cancelScope only cancels its running
 * jobs.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.viewmodels

import com.midavo.mobile.aprivapay.base.masterdetail.viewstates.MasterViewEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MasterViewModelImpl<T : Unique>(
    initialListState: ListState<T> = ListState(),
    context: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate,
) : MasterViewModel<T> {

    private val viewModelScope: CoroutineScope by lazy {
        CoroutineScope(context + CoroutineName(MasterViewModelImpl::class.java.simpleName))
    }

    /**
     * Whatever initialListState holds, the list starts loading and in single-selection mode, which
     * updateListState depends on.
     */
    private val mutableState: MutableStateFlow<ListState<T>> = MutableStateFlow(
        initialListState.copy(
            isLoading = true,
            selectionState = ListState.SelectionState.Single()
        )
    )
    override val listState: StateFlow<ListState<T>> = mutableState.asStateFlow()

    override val stateLiveData: SafeMutableLiveData<ListState<T>> = SafeMutableLiveData(mutableState.value)

    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, and emit waits
     * for every collector.
     */
    private val mutableListEvents: MutableSharedFlow<ListEvent> = MutableSharedFlow()
    override val listEvents: SharedFlow<ListEvent> = mutableListEvents.asSharedFlow()

    override val isRefreshing: SafeMutableLiveData<Boolean> = SafeMutableLiveData(false)

    private val mutableMasterEvents: MutableSharedFlow<MasterViewEvent> = MutableSharedFlow()
    override val masterEvents: SharedFlow<MasterViewEvent> = mutableMasterEvents.asSharedFlow()

    private val selectedId: AtomicReference<String?> = AtomicReference()

    override fun updateListState(newState: ListState<T>) {
        mutableState.update { newState }
        stateLiveData.postValue(newState)
        // New states must use single selection; any other selection state throws
        // ClassCastException here.
        with(newState.selectionState as ListState.SelectionState.Single) {
            // Only emit a master event when the selected id actually changes
            if (selectedId.getAndSet(id) == id) return
            viewModelScope.launch {
                mutableMasterEvents.emit(MasterViewEvent(id))
            }
        }
    }

    override fun emitListEvent(event: ListEvent) {
        viewModelScope.launch {
            mutableListEvents.emit(event)
        }
    }

    /**
     * After this no launch runs, so later updates still change state but emit no events.
     */
    fun onCleared() {
        viewModelScope.cancel()
    }

    /**
     * Cancels pending emissions; the scope stays usable for later ones (a list refresh).
     */
    fun cancelScope() {
        viewModelScope.coroutineContext.cancelChildren()
    }
}
