/*
 * Holds one row per user and alert method; the composite key makes re-adding the same pair a
 * conflict rather than a duplicate.
 */
package com.midavo.mobile.aprivapay.users.data.local.db.entities

import androidx.room.Entity
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType

@Entity(primaryKeys = ["userId", "alertMethod"])
data class DBUserLowQuantityAlertMethod(
    val userId: Int,
    val alertMethod: UserAlertMethodType
)
