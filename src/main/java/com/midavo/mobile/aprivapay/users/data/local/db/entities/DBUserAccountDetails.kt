/*
 * Room table row of per-user account details keyed by userId; the nullable enabledOn and
 * disabledOn dates back the Active and Suspended statuses built by UserLocalMapper.
 */
package com.midavo.mobile.aprivapay.users.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Date

@Entity
data class DBUserAccountDetails(
    @PrimaryKey
    val userId: Int,
    val accountId: Int,
    val mobilePhone: Phonenumber.PhoneNumber?,
    val enabledOn: Date?,
    val disabledOn: Date?,
    val isEnabled: Boolean,
    val isVerified: Boolean
)
