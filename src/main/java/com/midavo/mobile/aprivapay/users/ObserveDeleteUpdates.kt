/*
 * Collects the view model's delete events while the owner is at least STARTED. Each event goes
 * through a DeleteUpdateCollector bound to the given flow and fragment.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.midavo.mobile.aprivapay.common.domain.models.Update

import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun observeDeleteUpdates(
    owner: LifecycleOwner,
    frag: UserDetailFrag,
    flow: MutableSharedFlow<Update<Any>>
) {
    // repeatOnLifecycle cancels collection on stop and restarts it on the next start, and suspends
    // until the owner is destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        frag.viewModel.deleteEventsFlow.collect(DeleteUpdateCollector(flow, frag))
    }
}
