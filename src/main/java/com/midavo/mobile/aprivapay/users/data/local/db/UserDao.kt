/*
 * Gives Room access to users, their account details and their low-quantity alert methods. Reads
 * return Flows that Room re-emits whenever the queried tables change, and the @Transaction reads
 * load each DBAccountUser relation in one consistent pass. Writes follow an upsert pattern: IGNORE
 * inserts return -1 for any row whose primary key already exists, and the open save methods then
 * update just those rows inside one transaction.
 */
package com.midavo.mobile.aprivapay.users.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBAccountUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod
import kotlinx.coroutines.flow.Flow

@Dao
abstract class UserDao {

    /**
     * Emits null while no row has this id, and keeps emitting as that row is inserted, changed or
     * deleted.
     */
    @Transaction
    @Query("SELECT * FROM user WHERE id = :userId")
    abstract fun observeUser(userId: Int): Flow<DBAccountUser?>

    @Query("DELETE FROM user WHERE id = :userId")
    abstract suspend fun deleteUserById(userId: Int)

    /**
     * Emits every user of the account with its details and alert methods.
     */
    @Transaction
    @Query("SELECT * FROM user WHERE account_id = :accountId")
    abstract fun observeAccountDetails(accountId: Int): Flow<List<DBAccountUser>>

    /**
     * Deletes the account's users whose ids are not in keepUserIds.
     */
    @Query("DELETE FROM user WHERE account_id = :accountId AND id NOT IN (:keepUserIds)")
    abstract suspend fun replaceLowQuantityAlertMethods(accountId: Int, keepUserIds: List<Int>)

    /**
     * IGNORE leaves an existing row untouched and puts -1 at that position, so the returned list
     * lines up index by index with the input; saveUsers depends on that alignment.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertUsers(users: List<DBUser>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertUser(user: DBUser): Long

    @Update
    abstract suspend fun updateUsers(users: List<DBUser>)

    @Update
    abstract suspend fun updateUser(user: DBUser)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAccountDetails(accounts: List<DBUserAccountDetails>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAccountDetail(account: DBUserAccountDetails): Long

    /**
     * REPLACE deletes the conflicting row and inserts the new one, unlike the IGNORE-then-update
     * path taken by the save methods.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun replaceAccountDetails(accounts: List<DBUserAccountDetails>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun replaceAccountDetail(account: DBUserAccountDetails)

    @Update
    abstract suspend fun updateAccountDetails(accounts: List<DBUserAccountDetails>)

    @Update
    abstract suspend fun updateAccountDetail(account: DBUserAccountDetails)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertLowQtyAlertMethods(methods: List<DBUserLowQuantityAlertMethod>): List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertLowQtyAlertMethod(method: DBUserLowQuantityAlertMethod): Long

    @Update
    abstract suspend fun updateLowQtyAlertMethods(methods: List<DBUserLowQuantityAlertMethod>)

    @Update
    abstract suspend fun updateLowQtyAlertMethod(method: DBUserLowQuantityAlertMethod)

    /**
     * Inserts the users that are new and updates the ones already stored (an ignored insert
     * reports -1).
     */
    @Transaction
    open suspend fun saveUsers(users: List<DBUser>) {
        val ids = insertUsers(users)
        // Example: inserting users A, B and C where only B is already stored returns [rowA, -1,
        // rowC], so only B is passed to updateUsers.
        val stored = users.filterIndexed { index, _ -> ids[index] == -1L }
        if (stored.isNotEmpty()) updateUsers(stored)
    }

    @Transaction
    open suspend fun saveUser(user: DBUser) {
        // A -1 result means the primary key already existed, so the row is updated in place; the
        // transaction makes both steps commit together.
        if (insertUser(user) == -1L) updateUser(user)
    }

    @Transaction
    open suspend fun saveLowQtyAlertMethods(methods: List<DBUserLowQuantityAlertMethod>) {
        val ids = insertLowQtyAlertMethods(methods)
        val stored = methods.filterIndexed { index, _ -> ids[index] == -1L }
        if (stored.isNotEmpty()) updateLowQtyAlertMethods(stored)
    }
}
