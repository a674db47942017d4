/*
 * Parcelable user of an account, shared through the ManagedUser interface alongside its details.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import android.os.Parcelable

import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber

import kotlinx.parcelize.Parcelize

@Parcelize
data class AccountUser(
    val userId: Int,
    override val userName: String,
    override val firstName: String,
    override val lastName: String,
    override val email: Email,
    override val mobilePhone: Phonenumber.PhoneNumber?,
    override val lowQtyAlertMethods: List<UserAlertMethodType>,
    override val isMasterUser: Boolean,
    val accountDetails: AccountUserDetails,
) : Parcelable, ManagedUser {
    /**
     * Maps the interface's id onto userId; as a body property it takes no part in equals, copy or
     * parceling.
     */
    override val id: Int
        get() = userId
}
