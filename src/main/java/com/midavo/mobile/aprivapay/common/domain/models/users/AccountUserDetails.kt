/*
 * Parcelable status and verification flag for an account user, with its own id.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AccountUserDetails(
    val id: Int,
    val status: AccountUserStatus,
    val isVerified: Boolean,
) : Parcelable
