package com.midavo.mobile.aprivapay.users.data.local.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.midavo.mobile.aprivapay.common.data.MultipleEntityDao
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBAccountUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUser
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserAccountDetails
import com.midavo.mobile.aprivapay.users.data.local.db.entities.DBUserLowQuantityAlertMethod
import kotlinx.coroutines.flow.Flow

@Dao
abstract class UserDao : MultipleEntityDao<DBUser, DBUserAccountDetails, DBUserLowQuantityAlertMethod>() {

    /**
     * Transaction makes the embedded details and the related alert methods load as one consistent
     * read; emits null when no user row has this id.
     */
    @Transaction
    @Query("SELECT * FROM DBUser WHERE id = :userId")
    abstract fun observeUser(userId: Int): Flow<DBAccountUser?>

    /**
     * Deletes by the id column, not the accountId primary key.
     */
    @Query("DELETE FROM DBUser WHERE id = :userId")
    abstract suspend fun deleteUserById(userId: Int)

    /**
     * Emits null while no details row exists for the user.
     */
    @Transaction
    @Query("SELECT * FROM DBUserAccountDetails WHERE userId = :userId")
    abstract fun observeAccountDetails(userId: Int): Flow<DBUserAccountDetails?>

    /**
     * Has no query annotation, so a subclass must supply the body.
     */
    abstract suspend fun replaceLowQuantityAlertMethods(userId: Int, methods: List<DBUserLowQuantityAlertMethod>)
}
