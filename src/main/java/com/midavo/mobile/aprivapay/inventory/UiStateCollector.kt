/*
 * Applies each emitted UI state to the fragment: the progress veil follows isInProgress, a
 * non-null error is shown, and closeFragment closes the fragment.
 */
package com.midavo.mobile.aprivapay.inventory

import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(private val frag: InventoryItemFrag) : FlowCollector<InventoryItemViewModel.UIState> {
    override suspend fun emit(value: InventoryItemViewModel.UIState) {
        if (value.isInProgress) {
            frag.showProgressVeil()
        } else {
            frag.dismissProgressVeil()
        }
        // A state that still carries an error shows it again on each emission.
        value.error?.let { frag.showError(it) }
        if (value.closeFragment) {
            frag.close()
        }
    }
}
