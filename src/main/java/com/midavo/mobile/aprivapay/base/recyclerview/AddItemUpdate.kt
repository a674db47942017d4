/*
 * Adds the single item to list when invoked and returns the index that SortedList.add reports for
 * it; list must be set first.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

internal class AddItemUpdate protected constructor(): Function1<BatchedSortedList<Any?>, Int> {
    lateinit var list: BatchedSortedList<Any?>
    var item: Any? = null

    fun addItem(batch: BatchedSortedList<Any?>) = list.add(item)

    override fun invoke(batch: BatchedSortedList<Any?>) = addItem(batch)
}
