/*
 * Starts save-event collection each time the owner reaches STARTED and cancels it on stop, so
 * dialogs and screen closing happen only while started.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.common.domain.models.Update
import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun observeUpdates(
    owner: LifecycleOwner,
    frag: UserDetailFrag,
    flow: MutableSharedFlow<Update<Any>>,
) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectUpdates(frag, flow) }
