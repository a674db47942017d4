/*
 * Replaces the whole content of list with a copy of items, and SortedList then reports only the
 * differences.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

internal class ReplaceAllUpdate protected constructor(): Function1<BatchedSortedList<Any?>, Unit> {

    lateinit var list: BatchedSortedList<Any?>
    lateinit var items: Array<Any?>

    fun applyBatch(batch: BatchedSortedList<Any?>) {
        list.replaceAll(*items.copyOf())
    }

    override fun invoke(batch: BatchedSortedList<Any?>) = applyBatch(batch)
}
