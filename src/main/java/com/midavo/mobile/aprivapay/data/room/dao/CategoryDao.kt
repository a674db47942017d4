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
     * Emits again whenever the categories table changes, sorted by name.
     */
    @Query("SELECT * FROM categories WHERE payliteAccountId=:accountId ORDER BY name ASC")
    abstract fun observeByAccountId(accountId: String): Flow<List<DBCategory>>
    
    /**
     * LIMIT 1 returns the first match if uuids repeat; null when none match.
     */
    @Query("SELECT * FROM categories WHERE uuid=:uuid LIMIT 1")
    abstract fun getByUuid(uuid: String): DBCategory?
    
    @Query("SELECT * FROM categories WHERE uuid=:uuid LIMIT 1")
    abstract fun observeByUuid(uuid: String): LiveData<DBCategory?>
    
    /**
     * Removes every category of the account, whatever its uuid.
     */
    @Query("DELETE FROM categories WHERE payliteAccountId=:accountId")
    abstract suspend fun deleteByAccountId(accountId: String)
    
    /**
     * Keeps only the listed uuids for this account. An empty list leaves nothing kept, since NOT
     * IN () matches every row.
     */
    @Query("DELETE FROM categories WHERE payliteAccountId=:accountId AND uuid NOT IN (:uuids)")
    abstract suspend fun deleteExceptUuids(accountId: String, uuids: List<String>)
}
