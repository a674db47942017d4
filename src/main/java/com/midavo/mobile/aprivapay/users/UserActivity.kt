/*
 * Hosts user management. It adds the user list once on first creation, then opens or closes user
 * detail screens in response to events from UserActivityViewModel. Events are collected only while
 * the bound lifecycle owner is at least STARTED, and handleEvent passes each one to the inherited
 * fragment helpers.
 */
package com.midavo.mobile.aprivapay.users

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class UserActivity : Hilt_UserActivity(), ViewModelContainer<UserActivityViewModel> {
    override val viewModel by viewModels<UserActivityViewModel>()

    private fun launchCreateUser() {
        this.addDetailFrag(UserDetailFrag.newInstance(null), "CreateUser")
    }

    private fun launchUser(userId: Int) {
        // The user ID string doubles as the fragment tag, so tapping a user whose detail is
        // already shown neither adds a second copy nor logs the event again.
        if (!this.hasTag(userId.toString())) {
            FirebaseSanitizer.logEvent("User_Management_Edit")
            this.addDetailFrag(UserDetailFrag.newInstance(userId), userId.toString())
        }
    }

    private fun handleEvent(event: UserActivityEvent) {
        when (event) {
            UserActivityEvent.LaunchNewUserEvent -> this.launchCreateUser()
            is UserActivityEvent.LaunchUserEvent -> this.launchUser(event.userId)
            UserActivityEvent.CloseUserEvent -> this.closeDetail()
        }
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the owner drops below STARTED and restarts when it returns;
            // events sent in between wait in the view model's channel.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect {
                    handleEvent(it)
                }
            }
        }
    }

    /**
     * Adds the user list when the activity is first created.
     *
     * @param savedInstanceState state of the prior activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the state is null, meaning that it isn't restoring state after being destroyed, add the user list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                add(getMasterContainerId(), UserListFrag())
                commit()
            }
        }
    }
}
