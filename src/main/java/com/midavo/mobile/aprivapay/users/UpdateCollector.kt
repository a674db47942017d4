/*
 * Reacts to each save result from the user detail screen. Every update is first re-emitted into
 * the shared flow. A success logs an analytics event and closes the screen. A failure opens the
 * pricing-terms dialog, shows a duplicate-username alert, or logs a failed event and passes the
 * error to the fragment with a pricing-refresh action. Any other update is only forwarded.
 */
package com.midavo.mobile.aprivapay.users

import androidx.core.os.bundleOf
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

internal class UpdateCollector(
    private val flow: MutableSharedFlow<Update<Any>>,
    private val frag: UserDetailFrag,
) : FlowCollector<Update<Any>> {
    override suspend fun emit(update: Update<Any>) = handleUpdate(update)

    private suspend fun handleUpdate(update: Update<Any>) {
        // Forwarding comes before the branching, so subscribers see every update, including one
        // that then closes the screen.
        flow.emit(update)
        when (update) {
            is Update.Success<*> -> {
                val bundle = bundleOf("Result" to "Successful")
                // The event name depends on whether a new user is being added or an existing one
                // saved, while the result value stays the same.
                if (frag.isCreateMode) {
                    FirebaseSanitizer.instance.logEvent("User_Management_Add", bundle)
                } else {
                    FirebaseSanitizer.instance.logEvent("User_Management_Save", bundle)
                }
                frag.closeUserScreen()
            }

            is Update.Failure -> when (update.error) {
                is UserException.NeedsToAcceptedTermsException ->
                    frag.showPerUserPricingDialog()

                is UserException.UserAlreadyExistsException -> {
                    OkDialog.showByResourceIds(
                        frag.requireActivity(),
                        R.string.Error,
                        R.string.An_account_with_this_username_already_exists_PERIOD_Please_choose_a_new_one_PERIOD,
                        true
                    )
                }

                else -> {
                    val bundle = bundleOf("Result" to "Failed")
                    if (frag.isCreateMode) {
                        FirebaseSanitizer.instance.logEvent("User_Management_Add", bundle)
                    } else {
                        FirebaseSanitizer.instance.logEvent("User_Management_Save", bundle)
                    }
                    // Only this branch logs a failed event; the terms and duplicate-username
                    // failures log nothing.
                    frag.handleError(update.error, RefreshPricingAction(frag))
                }
            }

            else -> {}
        }
    }
}
