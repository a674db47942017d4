/*
 * Room table with one row per userId recording whether cash discount and surcharge are each
 * switched on.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DBSaveWithCashSettings(
    @PrimaryKey
    val userId: Int,
    val isCashDiscountEnabled: Boolean,
    val isSurchargeEnabled: Boolean,
)
