/*
 * Routes SortedList ordering and equality checks to comparator, which must be assigned before the
 * list first compares items; the callback is built with a null adapter.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import androidx.recyclerview.widget.SortedListAdapterCallback

class BatchedSortedListCallback protected constructor(): SortedListAdapterCallback<Any>(null) {

    lateinit var comparator: DataObjectComparator<Any>

    override fun areContentsTheSame(o1: Any, o2: Any) = comparator.areContentsTheSame(o1, o2)

    override fun areItemsTheSame(o1: Any, o2: Any) = comparator.areItemsTheSame(o1, o2)

    override fun compare(o1: Any, o2: Any) = comparator.compare(o1, o2)

}
