/*
 * Immutable snapshot of a list: its items, an optional filter that derives the shown rows from the
 * whole state, flags for clicking, events and loading, and a selection kept as string ids. The
 * visibility getters and isSelected read only this snapshot.
 */
package com.midavo.mobile.aprivapay.base.viewstates

import android.view.View

data class ListState<T>(
        val filter: ((ListState<T>) -> List<T>)? = null,
        val items: List<T> = listOf(),
        val isClickable: Boolean = false,
        val selectionState: SelectionState = SelectionState.Non,
        val emitEvents: Boolean = true,
        val isLoading: Boolean = false
) {

    /**
     * Without a filter this is items itself, so the visibility getters below agree with it.
     */
    val filteredData
        get() = filter?.invoke(this) ?: items

    val emptyViewVisibility
        get() = if (filteredData.isEmpty()) View.VISIBLE else View.GONE

    val notEmptyViewVisibility
        get() = if (filteredData.isEmpty()) View.GONE else View.VISIBLE

    sealed class SelectionState {
        object Non: SelectionState()
        data class Single(val id: String? = null): SelectionState()
        data class Multiple(val ids: List<String> = emptyList()): SelectionState()
    }

    /**
     * Non never matches. Single matches only its one id, so a null id matches nothing. Multiple
     * checks membership in its ids.
     */
    fun isSelected(id: String): Boolean {
        return when (selectionState) {
            SelectionState.Non -> false
            is SelectionState.Single -> selectionState.id == id
            is SelectionState.Multiple -> selectionState.ids.contains(id)
        }
    }
}
