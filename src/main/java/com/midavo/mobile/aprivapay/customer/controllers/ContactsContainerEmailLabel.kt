/*
 * Labels the email field, showing Email_Address_Req only while the entered email is an empty
 * string; null or any typed text shows the plain Email_Address label.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapayplus.R

class ContactsContainerEmailLabel(private val contactEmailState: State<*>) {

    @Composable
    fun renderEmailLabel() {
        // The state must hold a String or null, since readContactEmail casts its value and fails
        // on any other type.
        Text(
            stringResource(
                if (readContactEmail(contactEmailState)?.isEmpty() == true) {
                    R.string.Email_Address_Req
                } else {
                    R.string.Email_Address
                }
            )
        )
    }
}

/** The email typed so far, or null while the state holds none. */
private fun readContactEmail(state: State<*>): String? = state.value as String?
