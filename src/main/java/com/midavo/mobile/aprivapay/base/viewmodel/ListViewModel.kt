/*
 * Default selection and data logic for list view models that keep a ListState in a StateFlow.
 * Implementers supply the state holders, setState, emitEvent, select and deselect. Each default
 * method reads the current stateFlow.value, copies it with a new selection, item list or filter,
 * and passes the copy to setState. Single mode holds at most one id, Multiple holds a list of ids,
 * and the add, remove, select-all and clear helpers leave Non unchanged.
 */
package com.midavo.mobile.aprivapay.base.viewmodel

import android.text.TextUtils

import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface ListViewModel<T: Unique> {
    val stateFlow: StateFlow<ListState<T>>
    val stateLiveData: SafeMutableLiveData<ListState<T>>
    val eventFlow: SharedFlow<ListEvent>
    fun setState(state: ListState<T>)

    fun emitEvent(event: ListEvent)
    fun select(id: String)
    /**
     * An empty argument list, or Non mode, changes nothing. Single mode keeps only the first given
     * id. Multiple mode merges the ids without duplicates, given ids first, so adding (b, c) to
     * [a, b] yields [b, c, a].
     */
    fun addToSelection(vararg ids: String) {
        if (ids.isNotEmpty()) {
            val selectionState = stateFlow.value.selectionState
            if (selectionState is ListState.SelectionState.Single) {
                setState(
                    stateFlow.value.copy(
                        selectionState = ListState.SelectionState.Single(
                            id = ids.first()
                        )
                    )
                )
            }

            if (selectionState is ListState.SelectionState.Multiple) {
                setState(
                    stateFlow.value.copy(
                        selectionState = ListState.SelectionState.Multiple(
                            ids = (ids union selectionState.ids).toList()
                        )
                    )
                )
            }
        }
    }

    fun removeFromSelection(vararg ids: String) {
        if (ids.isNotEmpty()) {
            val selectionState = stateFlow.value.selectionState
            // Single mode clears only when the first given id is the one currently selected; any
            // other ids are ignored.
            if (selectionState is ListState.SelectionState.Single) {
                if (TextUtils.equals(ids.first(), selectionState.id)) {
                    setState(
                        stateFlow.value.copy(
                            selectionState = ListState.SelectionState.Single()
                        )
                    )
                }
            }

            // Multiple mode drops every given id and keeps the rest in order, so removing b from
            // [a, b, c] leaves [a, c].
            if (selectionState is ListState.SelectionState.Multiple) {
                setState(
                    stateFlow.value.copy(
                        selectionState = ListState.SelectionState.Multiple(
                            ids = selectionState.ids.filterNot { it in ids }
                        )
                    )
                )
            }
        }
    }

    fun deselect(id: String)

    /** Stops work the list has started; lists with none have nothing to stop. */
    fun cancelAll() {
    }

    fun toggleSelection(id: String) {
        if (stateFlow.value.isSelected(id)) {
            removeFromSelection(id)
        } else {
            addToSelection(id)
        }
    }

    /**
     * Selection is skipped in Non mode, but the click event is still emitted whenever emitEvents
     * is set.
     */
    fun selectWithEvent(id: String) {
        if (stateFlow.value.selectionState !is ListState.SelectionState.Non) {
            select(id = id)
        }
        if (stateFlow.value.emitEvents) {
            emitEvent(
                ListEvent(
                    clicked = id
                )
            )
        }
    }

    fun selectAll() {
        val selectionState = stateFlow.value.selectionState
        // Ids come from the full items list; the stored filter is not applied. Single mode then
        // selects the first item, or nothing when the list is empty.
        val ids = stateFlow.value.items.map { it.uniqueId }
        if (selectionState is ListState.SelectionState.Single) {
            setState(
                stateFlow.value.copy(
                    selectionState = ListState.SelectionState.Single(
                        id = ids.firstOrNull()
                    )
                )
            )
        }
        if (selectionState is ListState.SelectionState.Multiple) {
            setState(
                stateFlow.value.copy(
                    selectionState = ListState.SelectionState.Multiple(
                        ids = ids
                    )
                )
            )
        }
    }

    /**
     * Resets Single or Multiple to an empty selection of the same mode.
     */
    fun clearSelection() {
        val selectionState = stateFlow.value.selectionState
        if (selectionState is ListState.SelectionState.Single) {
            setState(
                stateFlow.value.copy(
                    selectionState = ListState.SelectionState.Single()
                )
            )
        }
        if (selectionState is ListState.SelectionState.Multiple) {
            setState(
                stateFlow.value.copy(
                    selectionState = ListState.SelectionState.Multiple()
                )
            )
        }
    }

    fun syncData(data: Collection<T>) {
        var selectionState = stateFlow.value.selectionState
        if (selectionState != ListState.SelectionState.Non) {
            if (selectionState is ListState.SelectionState.Single) {
                // Single keeps its id only if some incoming item still has it; otherwise it
                // becomes empty.
                selectionState = if (
                    data.map { it.uniqueId }.contains(selectionState.id)
                ) selectionState else ListState.SelectionState.Single()
            }
            if (selectionState is ListState.SelectionState.Multiple) {
                // The intersection follows the order of the new data, so a selection of [a, b]
                // against items with ids c, b gives [b].
                selectionState = ListState.SelectionState.Multiple(
                    (data.map { it.uniqueId } intersect selectionState.ids).toList())
            }
        }
        setState(
            stateFlow.value.copy(
                items = data.toList(),
                selectionState = selectionState
            )
        )
    }

    /**
     * Only stores the function in the state; this method never calls it.
     */
    fun setFilter(function: (ListState<T>) -> List<T>) {
        setState(
            stateFlow.value.copy(
                filter = function
            )
        )
    }



}
