/*
 * Works like the array form but takes a Collection, removing each element of items from list one
 * at a time, in iteration order.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

internal class RemoveAllCollectionUpdate protected constructor(): Function1<BatchedSortedList<Any?>, Unit> {

    lateinit var items: Collection<Any?>
    lateinit var list: BatchedSortedList<Any?>

    fun applyBatch(batch: BatchedSortedList<Any?>) {
        items.forEach {
            list.remove(it)
        }
    }

    override fun invoke(batch: BatchedSortedList<Any?>) = applyBatch(batch)
}
