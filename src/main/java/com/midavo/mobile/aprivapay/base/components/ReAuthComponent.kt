package com.midavo.mobile.aprivapay.base.components

import androidx.fragment.app.FragmentManager

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.dialogs.AuthenticatePasswordDialog

/**
 * The ReAuthComponent will provide the necessary functions to reauthenticate the user:
 * showing the password dialog or resetting the session.
 */
open class ReAuthComponent(var fragmentManager: FragmentManager? = null) {

    /**
     * Sends the user back to login with the two-factor error rather than asking for the password.
     */
    fun resetSession() {
        Application.openLoginTwoFactorError(Application.instance)
    }

    /**
     * Does nothing when fragmentManager is null, so onSuccessListener is never called.
     */
    fun showReAuthDialog(onSuccessListener: () -> Unit) {
        fragmentManager?.also {
            AuthenticatePasswordDialog.show(it, onSuccessListener)
        }
    }
}
