/*
 * Holds a list's live data and its selection state, and routes item clicks to selection changes
 * and to onAction and onToggle. selectedItems is derived from selectionState and data. select,
 * deselect and toggle replace its value with new sets. The visibility values follow data.
 */
package com.midavo.mobile.aprivapay.base.viewstates

import android.view.View
import androidx.lifecycle.LiveData
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.extensions.isSelected
import com.midavo.mobile.aprivapay.util.extensions.nullableMap
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import com.midavo.mobile.aprivapay.util.extensions.safeBetterMap
import com.midavo.mobile.aprivapay.util.extensions.safeDependantLiveData

abstract class ListViewState<T>(

    val comparator: DataObjectComparator<T>,
    val data: LiveData<Collection<T>> = SafeMutableLiveData(HashSet()),

    val clickable: SafeMutableLiveData<Boolean> = SafeMutableLiveData(false),
    val selectionState: SafeMutableLiveData<SelectionState> = SafeMutableLiveData(SelectionState.NON),
    private val toggleable: SafeMutableLiveData<Boolean> = SafeMutableLiveData(false)

): ListActions<T> {

    /**
     * NON turns selection off. SINGLE keeps at most one item. MULTI keeps any number.
     */
    enum class SelectionState {
        NON, SINGLE, MULTI
    }

    // Items of data that match the current selection; empty when selection is off
    // or when a single-selection list holds more than one item
    open val selectedItems = safeDependantLiveData(selectionState, data, initial = HashSet<T>()) {
        // The candidates come from the receiver's current value. Only those the comparator matches
        // to an element of data are kept, as that element.
        return@safeDependantLiveData if (value.size.takeIf { size->
            selectionState.value == SelectionState.SINGLE && size > 1 } != null ||
            selectionState.value == SelectionState.NON
        ) HashSet() else {
            HashSet<T>().apply {
                for (i in 0 until (data.value?.size ?: 0)) {
                    val elem = data.value?.elementAtOrNull(i)
                    for(s in this@safeDependantLiveData.value) {
                        if (elem?.let { elem1 -> comparator.areSame(s, elem1) } == true)
                            elem?.let { selected -> this.add(selected) }
                    }
                }
            }
        }
    }

    /**
     * Walks every item of data, not only the selected ones, so onToggle(item, false) reaches each
     * of them. Does nothing when selection is NON.
     */
    fun clearSelection() {
        if (selectionState.value != SelectionState.NON) {
            data.value?.forEach { item ->
                deselect(item)
                onToggle(item, false)
            }
        }
    }

    /**
     * A null collection counts as empty, so the empty view shows.
     */
    val emptyViewVisibility = safeBetterMap<Collection<T>, Int>(data, initial = arrayListOf<T>()) {
        if ((it ?: arrayListOf<T>()).isEmpty()) View.VISIBLE else View.GONE
    }

    val notEmptyViewVisibility = safeBetterMap<Collection<T>, Int>(data, initial = arrayListOf<T>()) {
        if ((it ?: arrayListOf<T>()).isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * toggleable takes precedence over plain selection. onAction runs independently of both.
     * Example: toggleable false, SINGLE and clickable true means the click replaces the selection
     * with this item, then calls onAction.
     */
    fun onItemClick(item: T) {
        if (toggleable.value) {
            toggle(item)
        } else if (selectionState.value != SelectionState.NON) {
            select(item)
        }
        if (clickable.value) {
            onAction(item)
        }
    }

    /**
     * Removes from a copy, so the set observers already hold is left unchanged.
     */
    fun deselect(item: T) {
        if (selectionState.value != SelectionState.NON) {
            selectedItems.value = HashSet(selectedItems.value).apply { remove(item) }
            onToggle(item, false)
        }
    }

    /**
     * Yields null while selectedItems is null, otherwise whether the item is in it.
     */
    fun selectedState(item: T) = nullableMap(selectedItems) {
        it?.let { items -> isSelected(items, item) }
    }

    /**
     * MULTI adds to a copy of the selection, while SINGLE replaces it with a one-item set.
     * onToggle(true) fires even if the item was already selected.
     */
    fun select(item: T) {
        if (selectionState.value == SelectionState.MULTI) {
            selectedItems.value = HashSet(selectedItems.value).apply { add(item) }
        } else if (selectionState.value == SelectionState.SINGLE) {
            selectedItems.value = HashSet<T>().apply { add(item) }
        }
        if (selectionState.value != SelectionState.NON) {
            onToggle(item, true)
        }

    }

    /**
     * The choice is made inside the observeOnce callback, from the item's selected flag when that
     * callback runs.
     */
    fun toggle(item: T) {
        if (selectionState.value != SelectionState.NON) {
            selectedState(item).observeOnce {
                if (it==true) deselect(item) else select(item)
            }
        }
    }

    /** The list's data. */
    val items: LiveData<Collection<T>>
        get() = data

    /** Whether the rows take clicks. */
    val enabled: SafeMutableLiveData<Boolean>
        get() = clickable

    /**
     * Same value as emptyViewVisibility.
     */
    val emptyVisibility
        get() = emptyViewVisibility

    /** Whether [item] is selected, as it changes. */
    fun isSelected(item: T) = selectedState(item)

}
