/*
 * Feeds a shared update flow into an UpdateStateCollector bound to the fragment, only while the
 * view is started.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.midavo.mobile.aprivapay.common.domain.models.Update

import kotlinx.coroutines.flow.MutableSharedFlow

private suspend fun UserDetailFrag.observeUpdateLifecycle(
    viewLifecycleOwner: LifecycleOwner,
    updateFlow: MutableSharedFlow<Update<Any>>
) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // The labelled this is the fragment receiver, not the coroutine scope from
        // repeatOnLifecycle.
        updateFlow.collect(UpdateStateCollector(this@observeUpdateLifecycle))
    }
}
