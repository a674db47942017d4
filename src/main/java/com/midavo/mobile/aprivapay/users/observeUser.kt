/*
 * Binds emitted users to the views only while the owner is STARTED, restarting after each stop.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun observeUser(owner: LifecycleOwner, frag: UserDetailFrag) =
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectUser(frag) }
