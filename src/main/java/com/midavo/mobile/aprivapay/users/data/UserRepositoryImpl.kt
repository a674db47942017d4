/*
 * Serves user data by pairing a remote data source with a local one: writes go to the server in f1
 * of crud and a follow-up step in f2, while user lists are read from local storage and refreshed
 * from the server through get. A shared event flow lets createUser ask for the list to be fetched
 * again, and an in-memory flag lets pricing checks skip the server after acceptance.
 */
package com.midavo.mobile.aprivapay.users.data

import arrow.core.computations.EitherEffect
import com.midavo.mobile.aprivapay.common.data.Repository
import com.midavo.mobile.aprivapay.common.data.utils.emitAllRight
import com.midavo.mobile.aprivapay.common.data.utils.emitRight
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import com.midavo.mobile.aprivapay.users.data.local.datasource.UserLocalDataSource
import com.midavo.mobile.aprivapay.users.data.remote.datasource.UserRemoteDataSource
import com.midavo.mobile.aprivapay.users.domain.UserRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn

class UserRepositoryImpl(
    private val remoteDataSource: UserRemoteDataSource,
    private val localDataSource: UserLocalDataSource,
    externalScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher,
) : Repository(externalScope, defaultDispatcher),
    UserRepository {
    /**
     * Has no replay or buffer, so an emit while nothing collects is dropped, and an emit with
     * collectors suspends until each one takes it.
     */
    private val events: MutableSharedFlow<Boolean> = MutableSharedFlow()
    /**
     * Held only in memory: starts false for each instance and is set only by acceptUserPricing.
     */
    private val userPricingAccepted = AtomicBoolean(false)

    override suspend fun deleteUser(userId: Int) = crud(
        f1 = { remoteDataSource.deleteUser(userId).bind() },
        f2 = { localDataSource.deleteUser(userId).bind() }
    )

    /**
     * shouldFetchFlow emits true once at start, then forwards every value from events; each
     * fetched list replaces all stored users.
     */
    override fun observeUsers() = get<List<AccountUser>, List<AccountUser>>(
        domainFlow = { emitAll(localDataSource.getAccountUsers()) },
        shouldFetchFlow = { emitRight(true); emitAllRight(events) },
        fetchFlow = { emit(remoteDataSource.getAccountUsers()) },
        saveFetchSuccess = { localDataSource.replaceAllUsers(it).bind() }
    )

    /**
     * Reads only local storage, so no server fetch is triggered here.
     */
    override fun observeUser(userId: Int) = localDataSource.getAccountUser(userId)
        .flowOn(defaultDispatcher)

    override suspend fun acceptUserPricing() = crud(
        f1 = { remoteDataSource.acceptUserPricing().bind() },
        f2 = { userPricingAccepted.set(true) }
    )

    /**
     * f2 receives f1's result and returns it unchanged, so the pricing status is never stored
     * locally.
     */
    override suspend fun getUserPricingStatus() = crud(
        f1 = {
            // Once pricing was accepted there is no need to ask the server again
            if (userPricingAccepted.get())
                false
            else
                remoteDataSource.getShowUserPricing().bind()
        },
        f2 = { value: Boolean -> value }
    )

    override suspend fun updateAccount(accountUser: AccountUser) = crud(
        f1 = { remoteDataSource.updateAccountUser(accountUser).bind() },
        f2 = { localDataSource.saveUser(accountUser).bind() }
    )

    override suspend fun createUser(newUser: NewUser) = crud(
        f1 = { remoteDataSource.createUser(newUser).bind() },
        f2 = { events.emit(true) }
    )
}
