/*
 * Describes a managed user whose fields all default to empty or null, with the id defaulting to 0.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber

data class NewUser(
    override val firstName: String = "",
    override val lastName: String = "",
    override val email: Email? = null,
    override val mobilePhone: Phonenumber.PhoneNumber? = null,
    override val lowQtyAlertMethods: List<UserAlertMethodType> = emptyList(),
    override val id: Int = 0,
) : ManagedUser {

    /**
     * Derived from the email on each read; with no email the user name is an empty string.
     */
    override val userName: String
        get() = email?.toString() ?: ""

    override val isMasterUser = false
}
