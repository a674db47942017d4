package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.midavo.mobile.aprivapay.common.data.DualEntityDao
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails
import kotlinx.coroutines.flow.Flow

/**
 * Both tables are keyed by userId, so each query below touches at most one row.
 */
@Dao
abstract class SaveWithCashDao : DualEntityDao<DBSaveWithCashUserDetails, DBSaveWithCashSettings>() {
    @Query("SELECT * FROM DBSaveWithCashUserDetails WHERE userId = :userId")
    abstract fun observeUserDetails(userId: Int): Flow<DBSaveWithCashUserDetails?>

    @Query("SELECT * FROM DBSaveWithCashSettings WHERE userId = :userId")
    abstract fun observeSettings(userId: Int): Flow<DBSaveWithCashSettings?>

    /**
     * Agreement flags live in the user details table, while enabled flags live in the settings
     * table.
     */
    @Query("UPDATE DBSaveWithCashUserDetails SET hasSurchargeAgreementBeenAccepted = :accepted WHERE userId = :userId")
    abstract fun setSurchargeAgreementAccepted(userId: Int, accepted: Boolean)

    @Query("UPDATE DBSaveWithCashSettings SET isCashDiscountEnabled = :enabled WHERE userId = :userId")
    abstract fun setCashDiscountEnabled(userId: Int, enabled: Boolean)

    @Query("UPDATE DBSaveWithCashUserDetails SET hasCashDiscountAgreementBeenAccepted = :accepted WHERE userId = :userId")
    abstract fun setCashDiscountAgreementAccepted(userId: Int, accepted: Boolean)

    @Query("UPDATE DBSaveWithCashSettings SET isSurchargeEnabled = :enabled WHERE userId = :userId")
    abstract fun setSurchargeEnabled(userId: Int, enabled: Boolean)

    /**
     * The return type is non-null Boolean, so these single-column queries assume the settings row
     * exists for that user.
     */
    @Query("SELECT isCashDiscountEnabled FROM DBSaveWithCashSettings WHERE userId = :userId")
    abstract fun observeCashDiscountEnabled(userId: Int): Flow<Boolean>

    @Query("SELECT isSurchargeEnabled FROM DBSaveWithCashSettings WHERE userId = :userId")
    abstract fun observeSurchargeEnabled(userId: Int): Flow<Boolean>
}
