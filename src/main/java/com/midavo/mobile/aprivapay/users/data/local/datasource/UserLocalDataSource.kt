/*
 * Declares the local store for users: two reads return Flows that emit either a MidavoException or
 * the mapped account users, and three suspend writes replace, save or delete users, each reporting
 * failure as an Either instead of throwing.
 */
package com.midavo.mobile.aprivapay.users.data.local.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.User
import kotlinx.coroutines.flow.Flow

interface UserLocalDataSource {
    fun getAccountUsers(): Flow<Either<MidavoException, List<AccountUser>>>

    fun getAccountUser(id: Int): Flow<Either<MidavoException, AccountUser>>

    suspend fun replaceAllUsers(users: List<User>): Either<MidavoException, Unit>

    suspend fun saveUser(user: User): Either<MidavoException, Unit>

    suspend fun deleteUser(id: Int): Either<MidavoException, Unit>
}
