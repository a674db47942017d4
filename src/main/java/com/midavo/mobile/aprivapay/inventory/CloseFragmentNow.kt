/*
 * Hides the progress veil, then closes the item fragment and notifies the activity, but only while
 * the fragment is attached to an InventoryActivity.
 */
package com.midavo.mobile.aprivapay.inventory

import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil

internal fun closeFragmentNow(frag: InventoryItemFrag) {
    frag.dismissProgressVeil()
    val activity = frag.activity as InventoryActivity?
    if (frag.isAdded && activity != null) {
        activity.closeItemFragment()
        activity.onItemFragmentClosed()
    }
}
