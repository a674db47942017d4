/*
 * Collects frag's UI state while owner is STARTED, restarting with a fresh UiStateCollector after
 * each stop.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun observeUiState(owner: LifecycleOwner, frag: InventoryItemFrag) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        frag.viewModel.uiState.collect(UiStateCollector(frag))
    }
}
