/*
 * Models an account as either active or suspended, each state carrying a date and made parcelable
 * through Parcelize.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

sealed class AccountUserStatus : Parcelable {

    @Parcelize
    data class Active(val date: Date) : AccountUserStatus()

    @Parcelize
    data class Suspended(val date: Date) : AccountUserStatus()
}
