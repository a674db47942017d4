/*
 * Keeps a list screen's state in a StateFlow, mirrored into a LiveData on each update, and emits
 * one-off events on a coroutine scope built from the constructor's context. Selection calls
 * forward to helpers inherited from ListViewModel, and cancelAll ends the scope, after which
 * events passed to emitEvent are no longer emitted.
 */
package com.midavo.mobile.aprivapay.base.viewmodel

import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

@Suppress("SpellCheckingInspection")
open class ListViewModelImpl<T : Unique>(
    initialListViewState: ListState<T> = ListState(),
    context: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate
) :
    ListViewModel<T> {
    private val scope by lazy { CoroutineScope(context + CoroutineName(ListViewModelImpl::class.java.simpleName)) }


    private val _stateFlow = MutableStateFlow(initialListViewState)
    override val stateFlow = _stateFlow.asStateFlow()


    /**
     * There is no replay or buffer, so emit waits for current collectors, and an event sent while
     * nothing collects is lost.
     */
    private val events = MutableSharedFlow<ListEvent>()
    override val eventFlow = events.asSharedFlow()
    override fun setState(newState: ListState<T>) {
        while (true) {
            val prevValue = _stateFlow.value
            val state = newState
            // newState does not depend on the previous value, so a retry only happens if another
            // write lands between the read and this call; the LiveData is posted only after the
            // flow holds the new state.
            if (_stateFlow.compareAndSet(prevValue, state)) {
                stateLiveData.postValue(state)
                return
            }
        }
    }

    override fun emitEvent(event: ListEvent) {
        scope.launch { events.emit(event) }
    }

    override fun cancelAll() {
        scope.cancel()
    }

    override fun select(id: String) {
        addToSelection(id)
    }

    override fun deselect(id: String) {
        removeFromSelection(id)
    }

    override val stateLiveData = SafeMutableLiveData(initialListViewState)


}
