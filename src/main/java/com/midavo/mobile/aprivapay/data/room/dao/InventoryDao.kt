/*
 * Room queries over the inventory table, mostly scoped by payliteAccountId: reads, observable
 * flows, single-column updates and deletes. deleteAllExcept is the one method with its own logic.
 * It prunes an account's items down to a kept set, choosing between a single NOT IN delete and a
 * read followed by chunked deletes, so no statement binds more variables than SQLite allows.
 */
package com.midavo.mobile.aprivapay.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.midavo.mobile.aprivapay.common.data.EntityDao
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory
import kotlinx.coroutines.flow.Flow

@Dao
abstract class InventoryDao : EntityDao<DBInventoryItem>() {
    @Query("SELECT * FROM inventory WHERE payliteAccountId=:accountId")
    abstract fun getItemsForAccount(accountId: String): List<DBInventoryItem>?

    @Query("SELECT * FROM inventory WHERE payliteAccountId=:accountId")
    abstract fun observeItemsForAccount(accountId: String): Flow<List<DBInventoryItem>>
    
    @Transaction
    @Query("SELECT * FROM inventory WHERE payliteAccountId=:accountId ORDER BY name ASC")
    abstract fun observeItemsByCategory(accountId: String): Flow<List<DBInventoryItemWithCategory>>

    @Query("SELECT * FROM inventory WHERE uid=:uuid LIMIT 1")
    abstract suspend fun findByUuid(uuid: String): DBInventoryItem?

    @Query("DELETE FROM inventory WHERE payliteAccountId=:accountId")
    abstract fun deleteByAccountId(accountId: String)

    /**
     * quantity is text, so it is cast to an integer before comparing. An item is low when 0 <=
     * quantity <= lowQtyThreshold, and a threshold of 0 or less turns the check off. For example,
     * quantity "3" with threshold 5 is returned, while quantity "-1" or threshold 0 is not.
     */
    @Query("SELECT * FROM inventory WHERE payliteAccountId=:accountId AND CAST(quantity AS INTEGER) <= lowQtyThreshold AND CAST(quantity AS INTEGER) >= 0 AND lowQtyThreshold > 0")
    abstract fun getLowStockItems(accountId: String): List<DBInventoryItem>

    @Query("SELECT * FROM inventory WHERE payliteAccountId=:accountId AND uid IN (:uuids)")
    abstract fun getItemsByUuids(accountId: String, uuids: String): List<DBInventoryItem>

    @Query("UPDATE inventory SET categoryUUID = :categoryUUID WHERE uid=:uuid")
    abstract fun updateCategory(uuid: String, categoryUUID: String)

    @Query("UPDATE inventory SET quantity = :quantity WHERE uid=:uuid")
    abstract fun updateQuantity(uuid: String, quantity: String)

    @Query("UPDATE inventory SET location = :location WHERE uid=:uuid")
    abstract fun updateLocation(uuid: String, location: String)

    @Query("UPDATE inventory SET minimumStock = :minimumStock WHERE uid=:uuid")
    abstract fun updateMinimumStock(uuid: String, minimumStock: Int?)

    /**
     * Binds accountId plus one variable per uuid, so the list must stay under the variable limit;
     * deleteAllExcept only calls it with fewer than 999 entries.
     */
    @Query("DELETE FROM inventory WHERE uid NOT IN (:uuids) AND payliteAccountId=:accountId")
    protected abstract suspend fun deleteExceptChunk(accountId: String, uuids: List<String>)

    @Query("DELETE FROM inventory WHERE uid IN (:uuids)")
    abstract suspend fun deleteByUuids(uuids: List<String>)

    /**
     * Runs as one transaction, so the read and every chunked delete commit together or not at all.
     */
    @Transaction 
    open suspend fun deleteAllExcept(accountId: String, uuids: List<String>) {
        // Below 999 entries, the list plus accountId fits within 999 bound variables, so one NOT
        // IN statement does the whole job.
        if(uuids.size < 999) {
            // use the system default way of doing this
            deleteExceptChunk(accountId, uuids)
            return
        }
        
        // For longer lists, reads every item of the account and works out in memory which uids are
        // not in the kept list; a null result counts as no items.
        val found : List<DBInventoryItem> = getItemsForAccount(accountId) ?: listOf()

        val foundUids: List<String> = found.map { it.uid }
        val difference: List<String> = foundUids.filter { !uuids.contains(it) }

        // Deletes the difference in chunks of 998 so each IN clause stays within the variable
        // limit; for example, 2,500 stale uids go as 998, 998 and 504. deleteByUuids has no
        // account filter, but every uid here came from this account.
        difference.chunked(998).forEach { chunk ->
            deleteByUuids(chunk)
        }
    }
}
