package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState

fun ListViewState<*>.containsSelected(selectedItems: Collection<Any?>, value: Any?): Boolean {
    var contains = false
    // True if any item matches under the comparator; an empty collection gives false.
    selectedItems.forEach {
        @Suppress("UNCHECKED_CAST")
        if ((comparator as DataObjectComparator<Any?>).areSame(it, value)) {
            contains = true
        }
    }
    return contains
}

/**
 * Whether [item] is among [items], as the list's comparator tells items apart.
 */
fun <T> ListViewState<T>.isSelected(items: Collection<T>, item: T): Boolean =
    items.any { comparator.areSame(it, item) }
