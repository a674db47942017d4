/*
 * Asks list to re-sort the item at index after its sort key has changed; index defaults to 0, and
 * list must be set first.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

internal class RecalculatePositionUpdate protected constructor(): Function1<BatchedSortedList<Any?>, Unit> {

    lateinit var list: BatchedSortedList<Any?>
    var index: Int = 0

    fun applyBatch(batch: BatchedSortedList<Any?>) {
        list.recalculatePositionOfItemAt(index)
    }

    override fun invoke(batch: BatchedSortedList<Any?>) = applyBatch(batch)
}
