package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.base.viewstates.ListViewState

fun ListViewState.containsSelected(selectedItems: Collection<Any?>, value: Any?): Boolean {
    var contains = false
    // True if any item matches under itemComparator; an empty collection gives false.
    selectedItems.forEach {
        if (itemComparator.isSameItem(it, value)) {
            contains = true
        }
    }
    return contains
}
