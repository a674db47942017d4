/*
 * Sends user-management and billing-agreement requests to PLUserService and turns each reply into
 * an Either of MidavoException or a domain value. Every method runs the same either block. It
 * takes the service from the base class's fetchData(), then loads remote data, then makes one
 * service call with networkDispatcher. Last, it maps a Right body to the result and a Left body,
 * with the response code, through errorMapper. Whichever bind() fails first ends the block, so
 * later steps don't run.
 */
package com.midavo.mobile.aprivapay.users.data.remote.datasource

import arrow.core.Either
import arrow.core.computations.either
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.common.data.RemoteDataSource
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase
import com.midavo.mobile.aprivapay.users.data.remote.mapper.UserRemoteMapper
import com.midavo.mobile.aprivapay.users.data.remote.network.PLUserService
import kotlinx.coroutines.CoroutineDispatcher

/**
 * connectivityHandler and service go only to the RemoteDataSource base class and are not kept as
 * fields here; the other dependencies are shared by every method.
 */
internal class UserRemoteDataSourceImpl(
    private val getRemoteData: GetRemoteDataUseCase,
    private val userMapper: UserRemoteMapper,
    private val errorMapper: ErrorMapper,
    private val networkDispatcher: CoroutineDispatcher,
    connectivityHandler: NetworkConnectivityHandler,
    service: PLUserService
) : RemoteDataSource<PLUserService>(service, connectivityHandler), UserRemoteDataSource {

    /**
     * The caller's NewUser is converted by userMapper.toCreateUserRequest inside the network
     * block. Any success body is discarded and reported as Unit.
     */
    override suspend fun createUser(user: NewUser): Either<MidavoException, Unit> = either {
        // Bound first, so if the service can't be provided, getRemoteData is never invoked and its
        // failure is returned unchanged.
        val service = fetchData().bind()
        // Every endpoint in this class needs the security header and user id from this remote
        // data.
        val remoteData = getRemoteData().bind()
        // The call is wrapped in withCoroutineContext with networkDispatcher. The result splits
        // into the response, whose code is used only on errors, and an Either body.
        val (response, body) = withCoroutineContext(networkDispatcher) {
            service.createUser(remoteData.securityHeader, remoteData.userId, userMapper.toCreateUserRequest(user))
        }
        // A Left body is turned into an MidavoException by errorMapper, using the error payload
        // together with response.code. bind() then ends the either block with that failure.
        when (body) {
            is Either.Right -> Unit.right()
            is Either.Left -> errorMapper.mapError(body.value, response.code).left()
        }.bind()
    }

    /**
     * Each entry of the reply's accountUsers is mapped with userMapper.toAccountUser in order; an
     * empty list gives a Right empty list.
     */
    override suspend fun getAccountUsers(): Either<MidavoException, List<AccountUser>> = either {
        val service = fetchData().bind()
        val remoteData = getRemoteData().bind()
        val (response, body) = withCoroutineContext(networkDispatcher) {
            service.getUsers(remoteData.securityHeader, remoteData.userId)
        }
        when (body) {
            is Either.Right -> body.value.accountUsers.map { userMapper.toAccountUser(it) }.right()
            is Either.Left -> errorMapper.mapError(body.value, response.code).left()
        }.bind()
    }

    /**
     * id picks the user to delete; remoteData.userId is still sent as the caller's own id.
     */
    override suspend fun deleteUser(id: Int): Either<MidavoException, Unit> = either {
        val service = fetchData().bind()
        val remoteData = getRemoteData().bind()
        val (response, body) = withCoroutineContext(networkDispatcher) {
            service.deleteUser(remoteData.securityHeader, remoteData.userId, id)
        }
        when (body) {
            is Either.Right -> Unit.right()
            is Either.Left -> errorMapper.mapError(body.value, response.code).left()
        }.bind()
    }

    /**
     * Accepting pricing is done by calling createBillingAgreement; the success body is ignored.
     */
    override suspend fun acceptUserPricing(): Either<MidavoException, Unit> = either {
        val service = fetchData().bind()
        val remoteData = getRemoteData().bind()
        val (response, body) = withCoroutineContext(networkDispatcher) {
            service.createBillingAgreement(remoteData.securityHeader, remoteData.userId)
        }
        when (body) {
            is Either.Right -> Unit.right()
            is Either.Left -> errorMapper.mapError(body.value, response.code).left()
        }.bind()
    }

    /**
     * The result is only the show flag of the billing-agreement body.
     */
    override suspend fun getShowUserPricing(): Either<MidavoException, Boolean> = either {
        val service = fetchData().bind()
        val remoteData = getRemoteData().bind()
        val (response, body) = withCoroutineContext(networkDispatcher) {
            service.getBillingAgreement(remoteData.securityHeader, remoteData.userId)
        }
        when (body) {
            is Either.Right -> body.value.show.right()
            is Either.Left -> errorMapper.mapError(body.value, response.code).left()
        }.bind()
    }

    /**
     * The AccountUser is converted with userMapper.toUpdateUserRequest before sending; a success
     * yields Unit.
     */
    override suspend fun updateAccountUser(user: AccountUser): Either<MidavoException, Unit> = either {
        val service = fetchData().bind()
        val remoteData = getRemoteData().bind()
        val (response, body) = withCoroutineContext(networkDispatcher) {
            service.updateUser(remoteData.securityHeader, remoteData.userId, userMapper.toUpdateUserRequest(user))
        }
        when (body) {
            is Either.Right -> Unit.right()
            is Either.Left -> errorMapper.mapError(body.value, response.code).left()
        }.bind()
    }
}
