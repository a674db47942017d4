package com.midavo.mobile.aprivapay.base.masterdetail.viewmodels

import com.midavo.mobile.aprivapay.base.masterdetail.viewstates.MasterViewEvent
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A list view model that also reports changes in which single item is selected.
 */
interface MasterViewModel<T : Unique> : ListViewModel<T> {
    /**
     * Emits the selected id each time it changes. There is no replay, so late collectors miss
     * earlier selections.
     */
    val masterEvents: SharedFlow<MasterViewEvent>

    /** The list's state; the list view model's state flow. */
    val listState: StateFlow<ListState<T>>

    /** The list's events (clicked items); the list view model's event flow. */
    val listEvents: SharedFlow<ListEvent>

    val isRefreshing: SafeMutableLiveData<Boolean>

    /** Sets the list's state; a new selected id is also sent to [masterEvents]. */
    fun updateListState(newState: ListState<T>)

    fun emitListEvent(event: ListEvent)

    override val stateFlow: StateFlow<ListState<T>>
        get() = listState

    override val eventFlow: SharedFlow<ListEvent>
        get() = listEvents

    override fun setState(state: ListState<T>) = updateListState(state)

    override fun emitEvent(event: ListEvent) = emitListEvent(event)

    override fun select(id: String) = addToSelection(id)

    override fun deselect(id: String) = removeFromSelection(id)
}
