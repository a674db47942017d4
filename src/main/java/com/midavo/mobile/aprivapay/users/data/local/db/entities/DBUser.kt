/*
 * Room table row for a user; the field marked @PrimaryKey decides which stored row an insert
 * conflicts with and which row an update targets.
 */
package com.midavo.mobile.aprivapay.users.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.midavo.mobile.aprivapay.common.domain.models.Email

@Entity
data class DBUser(
    @PrimaryKey
    val accountId: Int,
    val id: Int,
    val userName: String,
    val firstName: String,
    val lastName: String,
    val email: Email,
    val isMasterUser: Boolean
)
