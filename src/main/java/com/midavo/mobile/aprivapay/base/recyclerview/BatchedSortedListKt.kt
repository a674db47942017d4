/*
 * Builds BatchedSortedLists tied to a RecyclerView adapter. An adapter callback forwards ordering
 * and equality checks to a DataObjectComparator. BatchedCallback wraps that callback so that
 * batched changes reach the adapter as merged notifications. A reified overload takes the element
 * class from the type argument and starts with no items.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

/**
 * A sorted list for this adapter: ordered and matched by [comparator], with its changes batched
 * and passed on to the adapter.
 */
fun <T> RecyclerView.Adapter<*>.createBatchedSortedList(
    klass: Class<T>,
    comparator: DataObjectComparator<T>,
    initialItems: Collection<T> = ArrayList()
): BatchedSortedList<T> {
    // this is the receiving adapter, which gets the insert, remove, move and change notifications
    // from the list.
    val callback = object : SortedListAdapterCallback<T>(this) {
        override fun compare(o1: T, o2: T): Int = comparator.compare(o1, o2)
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = comparator.areContentsTheSame(oldItem, newItem)
        override fun areItemsTheSame(item1: T, item2: T): Boolean = comparator.areItemsTheSame(item1, item2)
    }
    return BatchedSortedList(klass, SortedList.BatchedCallback(callback), initialItems)
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T> RecyclerView.Adapter<*>.createBatchedSortedList(
    comparator: DataObjectComparator<T>
): BatchedSortedList<T> = createBatchedSortedList(T::class.java as Class<T>, comparator)
