/*
 * Labels the mobile phone field, showing Mobile_Phone_Req only while the number is an empty
 * string, so "" is marked required while null or "555" shows plain Mobile_Phone.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapayplus.R

class ContactsContainerMobilePhoneLabel(private val phoneState: State<*>) {

    @Composable
    fun renderMobilePhoneLabel() {
        // The state must hold a String or null; readPhoneForDisplay casts its value and fails on
        // any other type.
        Text(
            stringResource(
                if (readPhoneForDisplay(phoneState)?.isEmpty() == true) {
                    R.string.Mobile_Phone_Req
                } else {
                    R.string.Mobile_Phone
                }
            )
        )
    }
}

/** The phone number as typed for display, or null while the state holds none. */
private fun readPhoneForDisplay(state: State<*>): String? = state.value as String?
