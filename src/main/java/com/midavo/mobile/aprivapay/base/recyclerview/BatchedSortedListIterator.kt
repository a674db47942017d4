/*
 * Walks a BatchedSortedList by index, from the counter held in ref up to the fixed size, and
 * advances the counter after each get.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import kotlin.jvm.internal.Ref

class BatchedSortedListIterator<T>(
    private val ref: Ref.IntRef,
    private val size: Int,
    private val list: BatchedSortedList<T>
) : Iterator<T> {

    override fun hasNext(): Boolean {
        return ref.element < size
    }

    override fun next(): T {
        return list.get(ref.element).also {
            ref.element++
        }
    }
}
