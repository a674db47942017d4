package com.midavo.mobile.aprivapay.users.data.local.datasource

import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.User
import kotlinx.coroutines.flow.Flow

/**
 * Local store for users; watch methods return Flows that emit again whenever the underlying rows
 * change.
 */
interface UserLocalDataSource {
    suspend fun insertUser(user: User)

    suspend fun insertUsers(users: List<User>)

    suspend fun deleteUser(userId: Int)

    fun watchUser(userId: Int): Flow<AccountUser?>

    fun watchUsers(): Flow<List<AccountUser>>
}
