/*
 * Pairs a user-details row with the settings row that shares its userId, and settings are null
 * when no such row exists.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities

import androidx.room.Embedded
import androidx.room.Relation

data class DBSaveWithCashConfig(
    @Embedded val userDetails: DBSaveWithCashUserDetails,
    @Relation(parentColumn = "userId", entityColumn = "userId")
    val settingsConfig: DBSaveWithCashSettings?
)
