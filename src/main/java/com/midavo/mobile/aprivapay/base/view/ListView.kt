/*
 * Wires a ListViewModel's two flows to a screen: states go to onListState, which by default
 * submits them to the adapter, and events go to onListEvent, which ignores them unless overridden.
 */
package com.midavo.mobile.aprivapay.base.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import kotlinx.coroutines.launch

/**
 * A screen showing a list driven by a [ListViewModel]: while it is started, each new list state
 * goes to its adapter and each list event (a clicked item) to [onListEvent].
 */
interface ListView<T : Unique> {

    val viewModel: ListViewModel<T>

    val adapter: ListAdapter<T>

    fun onListState(listState: ListState<T>) {
        adapter.submitState(listState)
    }

    fun onListEvent(event: ListEvent) {}

    /**
     * Call once per owner, because each call starts another pair of collectors.
     */
    fun observeList(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the owner drops below STARTED and restarts on the next start;
            // each flow gets its own launch so one collect cannot hold up the other.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.stateFlow.collect { onListState(it) } }
                launch { viewModel.eventFlow.collect { onListEvent(it) } }
            }
        }
    }
}
