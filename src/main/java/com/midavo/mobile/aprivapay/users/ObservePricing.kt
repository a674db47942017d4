/*
 * Relays each pricing-acceptance update from the view model into a shared flow while the view is
 * started, then acts on the result. Success logs an analytics event and triggers another save of
 * the current user. Failure logs one and passes the error on with a retry.
 */
package com.midavo.mobile.aprivapay.users

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.Update

import kotlinx.coroutines.flow.MutableSharedFlow

private suspend fun UserDetailFrag.observePricing(
    viewLifecycleOwner: LifecycleOwner,
    pricingFlow: MutableSharedFlow<Update<Any>>,
) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.acceptPricingEventsFlow
            .collect { update ->
                pricingFlow.emit(update)
                if (update is Update.Success<*>) {
                    FirebaseSanitizer.instance.logEvent(
                        "User_Management_Per_User_Pricing_Update",
                        bundleOf(Pair("Result", "Successful"))
                    )
                    // Once the pricing terms are accepted, the user is saved again.
                    viewModel.saveCurrentUser()
                }
                if (update is Update.Failure) {
                    FirebaseSanitizer.instance.logEvent(
                        "User_Management_Per_User_Pricing_Update",
                        bundleOf(Pair("Result", "Failed"))
                    )
                    // The retry lambda sends the pricing acceptance again.
                    handleError(update.error) { viewModel.acceptPricing() }
                }
            }
    }
}
