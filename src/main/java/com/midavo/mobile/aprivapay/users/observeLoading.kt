/*
 * Collects loading state only while the owner is at least STARTED, restarting after each stop.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun observeLoading(owner: LifecycleOwner, frag: UserDetailFrag) =
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectLoading(frag) }
