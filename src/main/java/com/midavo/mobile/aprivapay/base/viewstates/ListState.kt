package com.midavo.mobile.aprivapay.base.viewstates

import android.view.View

data class ListState<T>(
        val filter: ((T) -> Boolean)? = null,
        val data: List<T> = listOf(),
        val isClickable: Boolean = false,
        val selectionState: SelectionState = SelectionState.Non
) {

    /**
     * Without a filter this is data itself, so the visibility getters below agree with it.
     */
    val filteredData
        get() = filter?.run { data.filter(this) } ?: data

    val emptyViewVisibility
        get() = if (filteredData.isEmpty()) View.VISIBLE else View.GONE

    val notEmptyViewVisibility
        get() = if (filteredData.isEmpty()) View.GONE else View.VISIBLE

    /**
     * Non marks selection as off, so isSelected is then always false.
     */
    sealed class SelectionState {
        object Non: SelectionState()
        data class Single(val id: String? = null): SelectionState()
        data class Multiple(val ids: List<String> = emptyList()): SelectionState()
    }

    /**
     * Single compares against its one id, which may be null and then matches nothing.
     */
    fun isSelected(id: String): Boolean {
        return when (selectionState) {
            SelectionState.Non -> false
            is SelectionState.Single -> selectionState.id == id
            is SelectionState.Multiple -> selectionState.ids.contains(id)
        }
    }
}
