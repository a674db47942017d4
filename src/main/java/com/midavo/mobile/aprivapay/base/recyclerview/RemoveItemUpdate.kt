/*
 * Removes item from list and returns whether it was found; list must be set before invoking.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

internal class RemoveItemUpdate protected constructor(): Function1<BatchedSortedList<Any?>, Boolean> {
    lateinit var list: BatchedSortedList<Any?>
    var item: Any? = null

    fun removeItem(batch: BatchedSortedList<Any?>) = list.remove(item)

    override fun invoke(batch: BatchedSortedList<Any?>) = removeItem(batch)
}
