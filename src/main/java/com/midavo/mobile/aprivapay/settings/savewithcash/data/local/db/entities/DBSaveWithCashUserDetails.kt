/*
 * Room table with one row per userId holding the chosen save-with-cash type, its percentage rate,
 * and whether the surcharge and cash-discount agreements have each been accepted.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import java.math.BigDecimal

@Entity
data class DBSaveWithCashUserDetails(
    @PrimaryKey
    val userId: Int,
    val saveWithCashType: SaveWithCashType,
    val saveWithCashPercentageRate: BigDecimal,
    val hasSurchargeAgreementBeenAccepted: Boolean,
    val hasCashDiscountAgreementBeenAccepted: Boolean,
)
