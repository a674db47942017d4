/*
 * Extends the RecyclerView SortedList so that replaceAll, updateItemAt, clear and addAll each run
 * between beginBatchedUpdates and endBatchedUpdates. This lets the BatchedCallback merge the
 * resulting change notifications. Initial items go through the same batched addAll during
 * construction. Iteration uses BatchedSortedListIterator, which reads items by index.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import androidx.recyclerview.widget.SortedList
import kotlin.jvm.internal.Ref

class BatchedSortedList<T>(
    klass: Class<T>,
    callback: SortedList.BatchedCallback<T>,
    initialItems: Collection<T> = ArrayList<T>()
) : SortedList<T>(klass, callback), Iterable<T> {

    init {
        // An empty initial collection skips addAll, so no batch is opened.
        if (initialItems.isEmpty().not()) {
            this.addAll(initialItems)
        }
    }

    // Wraps the change in a single batch so the callback dispatches once
    private fun batchUpdate(function: BatchedSortedList<T>.() -> Any?): Any? {
        beginBatchedUpdates()
        // endBatchedUpdates runs only after function returns normally; if function throws, it is
        // not called.
        return function(this).also { endBatchedUpdates() }
    }

    override fun replaceAll(items: Collection<T>) {
        batchUpdate { super.replaceAll(items) }
    }

    override fun replaceAll(items: Array<T>, mutable: Boolean) {
        batchUpdate { super.replaceAll(items, mutable) }
    }

    override fun updateItemAt(index: Int, item: T) {
        batchUpdate { super.updateItemAt(index, item) }
    }

    override fun clear() {
        batchUpdate { super.clear() }
    }

    override fun addAll(items: Collection<T>) {
        batchUpdate { super.addAll(items) }
    }

    override fun addAll(items: Array<T>, mutable: Boolean) {
        batchUpdate { super.addAll(items, mutable) }
    }

    /** The number of items, as a property. */
    val size: Int
        get() = size()

    override fun iterator(): Iterator<T> {
        // The size is read once here, so the iterator walks exactly that many indices even if the
        // list changes while it runs.
        val size = size()
        val ref = Ref.IntRef()
        return BatchedSortedListIterator(
            ref,
            size,
            this
        )
    }

}
