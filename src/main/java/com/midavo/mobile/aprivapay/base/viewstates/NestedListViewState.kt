/*
 * Extends a parent list with child data, a child comparator and a child selection mode. All three
 * are lateinit, so each must be assigned before ChildSelectedItems reads it.
 */
package com.midavo.mobile.aprivapay.base.viewstates

import androidx.lifecycle.LiveData
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData

abstract class NestedListViewState<Parent, Child>(comparator: DataObjectComparator<Parent>): ListViewState<Parent>(comparator) {

    lateinit var childData: LiveData<Collection<Child>>
    open lateinit var childComparator: DataObjectComparator<Child>
    lateinit var childSelectionState: SafeMutableLiveData<SelectionState>

}
