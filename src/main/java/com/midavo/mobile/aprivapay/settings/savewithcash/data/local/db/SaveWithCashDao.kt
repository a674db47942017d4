/*
 * Room access to two per-user tables keyed by userId: user details (type, rate and agreement
 * flags) and settings (enabled flags). Whole rows are written through insert and update pairs,
 * which the upsert methods join in one transaction, while single-column UPDATE queries change one
 * flag on an existing row. Reads are Flows that re-emit when the tables change, and
 * observeUserDetails attaches the settings row to the details row through DBSaveWithCashConfig.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.entities.DBSaveWithCashUserDetails
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SaveWithCashDao {
    /**
     * Returns the new rowid, or -1 when a row with this userId already exists and the insert was
     * skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertUserDetailsIgnore(userDetails: DBSaveWithCashUserDetails): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertSettingsIgnore(settings: DBSaveWithCashSettings): Long

    /**
     * The result holds one id per element in list order, with -1 for each element skipped because
     * its userId already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAllUserDetailsIgnore(list: List<DBSaveWithCashUserDetails>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAllSettingsIgnore(list: List<DBSaveWithCashSettings>): List<Long>

    /**
     * Rows are matched by the primary key userId, so a row that is not there stays absent and
     * nothing is inserted.
     */
    @Update
    abstract suspend fun updateUserDetails(userDetails: DBSaveWithCashUserDetails)

    @Update
    abstract suspend fun updateSettings(settings: DBSaveWithCashSettings)

    @Update
    abstract suspend fun updateAllUserDetails(list: List<DBSaveWithCashUserDetails>)

    @Update
    abstract suspend fun updateAllSettings(list: List<DBSaveWithCashSettings>)

    /**
     * An ignored insert reports -1; the row then exists and is updated instead.
     */
    @Transaction
    open suspend fun upsertUserDetails(userDetails: DBSaveWithCashUserDetails) {
        if (insertUserDetailsIgnore(userDetails) == -1L) updateUserDetails(userDetails)
    }

    /**
     * Uses the same insert-then-update scheme as upsertUserDetails, with both steps in one
     * database transaction.
     */
    @Transaction
    open suspend fun upsertSettings(settings: DBSaveWithCashSettings) {
        if (insertSettingsIgnore(settings) == -1L) updateSettings(settings)
    }

    /**
     * Room reads the details row, then loads the settings row with the same userId into
     * settingsConfig. It emits null when there is no details row.
     */
    @Query("SELECT * FROM DBSaveWithCashUserDetails WHERE userId = :userId")
    abstract fun observeUserDetails(userId: Int): Flow<DBSaveWithCashConfig?>

    @Query("SELECT * FROM DBSaveWithCashSettings WHERE userId = :userId")
    abstract fun observeSettings(userId: Int): Flow<DBSaveWithCashSettings?>

    /**
     * Changes only this column and only on an existing row, so with no row for userId nothing is
     * written.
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
     * Re-emits this one column each time the settings table changes.
     */
    @Query("SELECT isCashDiscountEnabled FROM DBSaveWithCashSettings WHERE userId = :userId")
    abstract fun observeCashDiscountEnabled(userId: Int): Flow<Boolean>

    @Query("SELECT isSurchargeEnabled FROM DBSaveWithCashSettings WHERE userId = :userId")
    abstract fun observeSurchargeEnabled(userId: Int): Flow<Boolean>
}
