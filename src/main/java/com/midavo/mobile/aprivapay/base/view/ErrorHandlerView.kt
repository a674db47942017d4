/*
 * Sorts a failed request's Throwable into one reaction through a single when on its type. The
 * interface holds no state, and the re-authentication cases reach the ReAuthContainer helpers only
 * when the implementing screen is also a ReAuthContainer. Dialogs go on the passed activity, and
 * retry is used only for the expired-session case.
 */
package com.midavo.mobile.aprivapay.base.view

import androidx.fragment.app.FragmentActivity
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.addReAuthSuccessListener
import com.midavo.mobile.aprivapay.base.containers.startReAuth
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R

/**
 * A screen that reports failed requests the common way: an expired session asks for the password
 * again and then retries, a second factor starts re-authentication, and every other error shows
 * a dialog (network, server and unknown errors with their own texts). Unknown errors are logged.
 */
interface ErrorHandlerView {

    fun handleError(activity: FragmentActivity, error: Throwable, retry: () -> Unit) {
        // Order matters: when takes the first match, and the general is MidavoException branch
        // would catch the specific subtypes if it came before them.
        when (error) {
            MidavoException.NeedToReAuthException -> {
                val container = this as? ReAuthContainer
                // retry goes to the container's re-auth success listener; a screen that is no
                // ReAuthContainer shows the session-expired dialog instead and never retries.
                if (container != null) container.addReAuthSuccessListener(retry)
                else OkDialog.showByResourceIds(activity, R.string.Error, R.string.Session_expired, true)
            }
            MidavoException.TwoFactorRequiredException -> (this as? ReAuthContainer)?.startReAuth()
            MidavoException.NetworkUnavailableException -> OkDialog.showByResourceIds(
                activity, R.string.Network_Error, R.string.Network_connectivity_is_required_to_use_this_application, true
            )
            is MidavoException.UnknownServerException -> OkDialog.showWithTitleResAndText(
                activity, R.string.Network_Error,
                error.message ?: activity.getString(R.string.An_unknown_network_error_has_occurred), true
            )
            is MidavoException.UnknownException -> {
                // Logs the wrapped throwable, not the wrapper.
                Logger.logException(error.throwable)
                OkDialog.showByResourceIds(activity, R.string.Unknown_Error, R.string.An_unknown_error_has_occurred, true)
            }
            is MidavoException -> OkDialog.showWithTitleResAndText(
                activity, R.string.Error, error.message ?: activity.getString(R.string.An_unknown_error_has_occurred), true
            )
            else -> {
                // Only this branch and UnknownException log; the rest only show a dialog.
                Logger.logException(error)
                OkDialog.showByResourceIds(activity, R.string.Unknown_Error, R.string.An_unknown_error_has_occurred, true)
            }
        }
    }

    /**
     * Same as handleError; showError and showErrorDialog below are the same too.
     */
    fun handleMidavoError(activity: FragmentActivity, error: Throwable, retry: () -> Unit) =
        handleError(activity, error, retry)

    fun showError(activity: FragmentActivity, error: Throwable, retry: () -> Unit) =
        handleError(activity, error, retry)

    fun showErrorDialog(activity: FragmentActivity, error: Throwable, retry: () -> Unit) =
        handleError(activity, error, retry)
}
