/*
 * Room access to category rows on top of the base EntityDao. It observes an account's categories,
 * reads or observes one by uid, and deletes either a single category or all of an account's
 * categories outside a kept set.
 */
package com.midavo.mobile.aprivapay.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.midavo.mobile.aprivapay.common.data.EntityDao
import com.midavo.mobile.aprivapay.data.room.DBCategory
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CategoryDao : EntityDao<DBCategory>() {
    
    /**
     * Emits the account's categories sorted by name and emits again whenever the table changes.
     */
    @Query("SELECT * FROM categories WHERE paylite_account_id=:accountId ORDER BY name ASC")
    abstract fun observeByUuid(accountId: String): LiveData<List<DBCategory>>
    
    /**
     * Null when no category has this uuid.
     */
    @Query("SELECT * FROM categories WHERE uid=:uuid LIMIT 1")
    abstract fun getByUuid(uuid: String): DBCategory?
    
    @Query("SELECT * FROM categories WHERE uid=:uuid LIMIT 1")
    abstract fun observeByAccountId(uuid: String): Flow<DBCategory?>
    
    /**
     * Removes the category with this uuid and returns the number of rows removed.
     */
    @Query("DELETE FROM categories WHERE uid=:uuid")
    abstract suspend fun deleteByAccountId(uuid: String): Int
    
    /**
     * Keeps only the listed categories of this account and deletes the rest; rows of other
     * accounts are untouched.
     */
    @Query("DELETE FROM categories WHERE paylite_account_id=:accountId AND uid NOT IN (:uuids)")
    abstract suspend fun deleteExceptUuids(accountId: String, uuids: List<String>)
}
