/*
 * Declares the suspend operations the users feature needs from the server: listing, creating,
 * updating and deleting account users, and reading and accepting the user pricing flag.
 */
package com.midavo.mobile.aprivapay.users.data.remote.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser

/**
 * Remote store of the account's users; every call reports a failure as a Left.
 */
interface UserRemoteDataSource {
    /**
     * An empty list is a valid Right result, distinct from a failure.
     */
    suspend fun getAccountUsers(): Either<MidavoException, List<AccountUser>>

    suspend fun getShowUserPricing(): Either<MidavoException, Boolean>

    suspend fun createUser(user: NewUser): Either<MidavoException, Unit>

    suspend fun acceptUserPricing(): Either<MidavoException, Unit>

    suspend fun deleteUser(id: Int): Either<MidavoException, Unit>

    suspend fun updateAccountUser(user: AccountUser): Either<MidavoException, Unit>
}
