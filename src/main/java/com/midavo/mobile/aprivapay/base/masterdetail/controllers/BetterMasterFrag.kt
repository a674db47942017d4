/*
 * Merges the list view and master fragment contracts over a MasterViewModel and passes list state,
 * list events and view-model clearing to the inherited defaults unchanged. Observing the list also
 * forwards the selected id of each master event to onEventTag.
 */
package com.midavo.mobile.aprivapay.base.masterdetail.controllers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.view.ListView
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.Unique
import kotlinx.coroutines.launch

interface BetterMasterFrag<T : Unique> : ListView<T>, MasterFrag<T> {
    override val viewModel: MasterViewModel<T>

    override fun onListState(listState: ListState<T>) {
        super.onListState(listState)
    }

    override fun clearViewModel() {
        super.clearViewModel()
    }

    override fun onListEvent(event: ListEvent) {
        super.onListEvent(event)
    }

    fun onEventTag(tag: String?)

    override fun observeList(lifecycleOwner: LifecycleOwner) {
        super.observeList(lifecycleOwner)
        // The collector runs in the owner's lifecycleScope, so it stops when the owner is
        // destroyed. Calling observeList twice starts a second collector.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.masterEvents.collect{
                onEventTag(it.selectedId)
            }
        }

    }

}
