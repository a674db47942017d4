package com.midavo.mobile.aprivapay.base.viewstates

import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.util.extensions.SafeMediatorExtensionsLiveData

/**
 * A child list that hands its actions to [actions] and keeps its selection in [selection], both
 * given by its creator.
 */
class ChildListViewState(
    comparator: DataObjectComparator<Any>,
    private val actions: ListActions<Any>,
    private val selection: SafeMediatorExtensionsLiveData<HashSet<Any>>
): ListViewState<Any>(comparator) {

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
