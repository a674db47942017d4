/*
 * Reacts to each update from a user suspend request. It re-emits the update into the given shared
 * flow, logs a success or failure analytics event, and then either closes the user screen or
 * passes the error to the fragment with a retry action. Other update kinds are only forwarded.
 */
package com.midavo.mobile.aprivapay.users

import androidx.core.os.bundleOf

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.Update

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class SuspendUpdateCollector(private val flow: MutableSharedFlow<Update<Any>>, private val frag: UserDetailFrag):
    FlowCollector<Update<Any>> {
    override suspend fun emit(value: Update<Any>) {
        // Forward the update to the shared state flow before reacting to it
        flow.emit(value)
        if (value is Update.Success<*>) {
            bundleOf("Result" to "Successful").run {
                FirebaseSanitizer.logEvent("User_Management_Suspend", this)
            }
            frag.closeUserScreen()
        }

        if (value is Update.Failure) {
            bundleOf("Result" to "Failed").run {
                FirebaseSanitizer.logEvent("User_Management_Suspend", this)
            }
            // The lambda calls suspendUser again, letting handleError retry the suspend.
            frag.handleError(value.error) {
                frag.viewModel.suspendUser()
            }
        }
    }
}
