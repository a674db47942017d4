/*
 * Defines the user data source: suspend calls for one-shot changes and pricing checks, plus Flows
 * that keep emitting one user or the list.
 */
package com.midavo.mobile.aprivapay.users.domain

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import arrow.core.Either
import kotlinx.coroutines.flow.Flow

/**
 * Every call except acceptUserPricing reports failures as an MidavoException in Either instead of
 * throwing.
 */
interface UserRepository {

    // Users
    suspend fun createUser(newUser: NewUser): Either<MidavoException, Unit>

    /**
     * Each emission is wrapped in Either, so a failure arrives as a value.
     */
    fun observeUser(userId: Int): Flow<Either<MidavoException, AccountUser>>

    fun observeUsers(): Flow<Either<MidavoException, List<AccountUser>>>

    suspend fun updateAccount(accountUser: AccountUser): Either<MidavoException, Unit>

    suspend fun deleteUser(userId: Int): Either<MidavoException, Unit>

    // Pricing
    suspend fun acceptUserPricing(): Either<MidavoException, Unit>

    /**
     * GetShowUserPricingUseCase returns this flag only when pricing is enabled and not yet
     * accepted.
     */
    suspend fun getUserPricingStatus(): Either<MidavoException, Boolean>
}
