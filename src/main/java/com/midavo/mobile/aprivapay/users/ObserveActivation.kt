/*
 * Relays each activation update from the view model into a shared flow while the view is started,
 * then acts on the result: success logs an analytics event and closes the user screen, and failure
 * logs one and hands the error on with a retry.
 */
package com.midavo.mobile.aprivapay.users

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.Update

import kotlinx.coroutines.flow.MutableSharedFlow

private suspend fun UserDetailFrag.observeActivation(
    viewLifecycleOwner: LifecycleOwner,
    activationFlow: MutableSharedFlow<Update<Any>>,
) {
    // Suspends until the owner is destroyed; collection stops when the view drops below STARTED
    // and restarts on return.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.activeEventsFlow
            .collect { update ->
                activationFlow.emit(update)
                if (update is Update.Success<*>) {
                    FirebaseSanitizer.instance.logEvent(
                        "User_Management_Activate",
                        bundleOf(Pair("Result", "Successful"))
                    )
                    closeUserScreen()
                }
                if (update is Update.Failure) {
                    FirebaseSanitizer.instance.logEvent(
                        "User_Management_Activate",
                        bundleOf(Pair("Result", "Failed"))
                    )
                    // The retry lambda sends the same activation request again.
                    handleError(update.error) { viewModel.activateUser() }
                }
            }
    }
}
