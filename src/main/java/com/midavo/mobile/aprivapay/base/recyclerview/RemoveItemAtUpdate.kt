/*
 * Removes and returns the item at index when invoked; index defaults to 0, and list must be set
 * before invoking.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

internal class RemoveItemAtUpdate protected constructor(): Function1<BatchedSortedList<Any?>, Any?> {

    lateinit var list: BatchedSortedList<Any?>
    var index: Int = 0

    fun removeItemAt(batch: BatchedSortedList<Any?>) = list.removeItemAt(index)

    override fun invoke(batch: BatchedSortedList<Any?>) = removeItemAt(batch)
}
