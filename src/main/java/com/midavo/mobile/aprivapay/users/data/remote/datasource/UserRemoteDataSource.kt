package com.midavo.mobile.aprivapay.users.data.remote.datasource

import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser

/**
 * Every call returns Any?, so callers must cast or type-check the result; the compiler cannot tell
 * them what each operation yields.
 */
interface UserRemoteDataSource {
    suspend fun getUsers(): Any?

    suspend fun getUserDetails(): Any?

    suspend fun createUser(newUser: NewUser): Any?

    suspend fun getBillingAgreement(): Any?

    suspend fun deleteUser(userId: Int): Any?

    suspend fun updateUser(accountUser: AccountUser): Any?
}
