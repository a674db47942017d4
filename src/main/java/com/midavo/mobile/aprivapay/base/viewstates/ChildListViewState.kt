package com.midavo.mobile.aprivapay.base.viewstates

import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.util.extensions.SafeMediatorExtensionsLiveData

class ChildListViewState(comparator: DataObjectComparator<Any>): ListViewState<Any>(comparator) {

    /**
     * Both fields are lateinit; calling onAction, onToggle or reading selectedItems before they
     * are set throws.
     */
    private lateinit var actions: ListActions<Any>
    private lateinit var selection: SafeMediatorExtensionsLiveData<HashSet<Any>>

    override fun onAction(item: Any) {
        actions.onAction(item)
    }

    override fun onToggle(item: Any, selected: Boolean) {
        actions.onToggle(item, selected)
    }

    /**
     * Replaces the inherited selection, so base select and deselect write to this instance.
     */
    override val selectedItems: SafeMediatorExtensionsLiveData<HashSet<Any>>
        get() = selection

}
