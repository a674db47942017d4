/*
 * Room queries over the DBCustomer table, on top of whatever DualEntityDao supplies for the
 * customer and details pair. Room re-runs each observe query and emits again whenever a table it
 * reads changes. The delete queries remove DBCustomer rows only.
 */
package com.midavo.mobile.aprivapay.customer.data.local.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.midavo.mobile.aprivapay.common.data.DualEntityDao
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerDetails
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerWithDetails
import java.util.UUID
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CustomerDao : DualEntityDao<DBCustomer, DBCustomerDetails>() {
    @Query("SELECT * FROM DBCustomer WHERE accountId = :accountId")
    abstract fun observeCustomersByAccountId(accountId: Int): Flow<List<DBCustomer>>

    @Transaction
    @Query("SELECT * FROM DBCustomer WHERE uid = :uid")
    abstract fun observeCustomerWithDetails(uid: UUID): Flow<DBCustomerWithDetails?>

    @Query("SELECT * FROM DBCustomer WHERE uid = :uid")
    abstract fun observeCustomer(uid: UUID): Flow<DBCustomer?>

    @Query("DELETE FROM DBCustomer WHERE uid IN (:uids)")
    abstract suspend fun deleteByUids(uids: Array<UUID>)

    /**
     * Trims an account down to the given uids. If account 7 holds A, B and C and uids is [A], rows
     * B and C are deleted.
     */
    @Query("DELETE FROM DBCustomer WHERE accountId = :accountId AND uid NOT IN (:uids)")
    abstract suspend fun deleteByAccountIdExcept(accountId: Int, uids: List<UUID>)
}
