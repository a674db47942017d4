/*
 * Drives the fragment's progress veil and validation errors from the shared update flow,
 * collecting it only while the owner is STARTED.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.midavo.mobile.aprivapay.common.domain.models.Update

import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun ObserveStateUpdates(owner: LifecycleOwner, flow: MutableSharedFlow<Update<Any>>, frag: UserDetailFrag) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
       // A fresh UpdateStateCollector is built on each restart; it keeps no state, so nothing
       // carries over between starts.
       flow.collect(UpdateStateCollector(frag))
   }
}
