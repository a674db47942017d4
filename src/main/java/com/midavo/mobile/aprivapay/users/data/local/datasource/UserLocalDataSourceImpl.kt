/*
 * Reads and writes the current account's users in the local database, converting between domain
 * users and DAO rows through UserLocalMapper. The read methods return flows built on the DAO's
 * observe calls, and any upstream failure becomes UnknownException. The writes look up the account
 * id through GetAccountIdUseCase first, because user rows are saved under it. They then call the
 * DAO in a fixed order: user rows, then account details, then low-quantity alert methods. Every
 * write, and the delete, turns a thrown failure into a MidavoException value with the same
 * mapping, so callers receive an Either instead of an exception.
 */
package com.midavo.mobile.aprivapay.users.data.local.datasource

import arrow.core.Either
import arrow.core.computations.either
import arrow.core.left
import arrow.core.right

import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.data.utils.emitAllRight
import com.midavo.mobile.aprivapay.common.data.utils.emitLeft
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AuthUser
import com.midavo.mobile.aprivapay.common.domain.models.users.User
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.users.data.local.db.UserDao
import com.midavo.mobile.aprivapay.users.data.local.mapper.UserLocalMapper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The account id comes from getAccountId on each call and is never cached in a field, so every
 * read or write uses whatever account the use case reports at that moment.
 */
class UserLocalDataSourceImpl(
    private val getAccountId: GetAccountIdUseCase,
    private val userDao: UserDao,
    private val userMapper: UserLocalMapper
) : UserLocalDataSource {

    override fun getAccountUsers(): Flow<Either<MidavoException, List<AccountUser>>> =
        flow<Either<MidavoException, List<AccountUser>>> {
            // The either block only builds the mapped DAO flow and does not collect it. Rows are
            // read later, when that flow is passed to emitAllRight.
            val result =
                either<MidavoException, Flow<List<AccountUser>>> {
                    // A Left from the account lookup ends the block early, so the DAO is never
                    // queried and that error is handed to emitLeft.
                    val accountId = getAccountId.getAccountId().bind()

                    userDao.observeAccountDetails(accountId).map { dbUsers ->
                        dbUsers.map { userMapper.toAccountUser(it) }
                    }
                }
            // Both branches emit inside the same flow, so the trailing catch also covers failures
            // thrown while the DAO flow is being collected.
            when (result) {
                is Either.Right -> emitAllRight(result.value)
                is Either.Left -> emitLeft(result.value)
            }
        }.catch { emitLeft(MidavoException.UnknownException(it)) }

    override fun getAccountUser(id: Int): Flow<Either<MidavoException, AccountUser>> =
        flow<Either<MidavoException, AccountUser>> {
            // filterNotNull means that while no row exists for this id, the flow emits nothing
            // rather than an error. It starts emitting once a matching row is observed.
            emitAllRight(userDao.observeUser(id).filterNotNull().map { dbUser -> userMapper.toAccountUser(dbUser) })
        }.catch {
            emitLeft(MidavoException.UnknownException(it))
        }

    /**
     * Both collections and deletions are left to the DAO; this method only maps users to rows and
     * translates failures into MidavoException values.
     */
    override suspend fun replaceAllUsers(users: List<User>): Either<MidavoException, Unit> =
        either<MidavoException, Unit> {
            val result: Either<MidavoException, Unit> =
                try {
                    val accountId = getAccountId.getAccountId().bind()
                    // This receives the ids of every user in the list, including users that are
                    // dropped from saveUsers below, and it runs before any primary row is written.
                    userDao.replaceLowQuantityAlertMethods(accountId, users.map { it.id })
                    // insert all primary tables
                    userDao.saveUsers(
                        users.mapNotNull {
                            // A User that is neither AuthUser nor AccountUser maps to null, so no
                            // primary row is saved for it.
                            when (it) {
                                is AuthUser -> userMapper.toDBUser(it, accountId)
                                is AccountUser -> userMapper.toDBUser(it, accountId)
                                else -> null
                            }
                        }
                    )
                    // insert secondary tables

                    when {
                        // The batch path applies only when every user is an AccountUser; an empty
                        // list also takes it, so replaceAccountDetails and saveLowQtyAlertMethods are then
                        // called with empty lists.
                        users.all { it is AccountUser } -> {
                            // This cast cannot fail, since the branch condition checked every
                            // element.
                            val accountUsers = users.map { it as AccountUser }
                            userDao.replaceAccountDetails(accountUsers.map { userMapper.toDBUserAccountDetails(it) })
                            // All users' alert methods are flattened into one list, each row
                            // tagged with its owner's id. For example, user 1 with two methods and
                            // user 2 with none give two rows for user 1.
                            userDao.saveLowQtyAlertMethods(
                                accountUsers.map { user ->
                                    user.lowQtyAlertMethods.map { userMapper.toDBUserLowQuantityAlertMethod(it, user.id) }
                                }.flatten()
                            )
                        }
                        else -> {
                            // In a mixed list such as AuthUser 1 and AccountUser 2, user 1 gets
                            // only its primary row. User 2 gets its detail row and alert methods
                            // through one DAO call each.
                            users.forEach { user ->
                                if (user is AccountUser) {
                                    userDao.replaceAccountDetail(userMapper.toDBUserAccountDetails(user))
                                    userDao.saveLowQtyAlertMethods(
                                        user.lowQtyAlertMethods.map { userMapper.toDBUserLowQuantityAlertMethod(it, user.id) }
                                    )
                                }
                            }
                        }
                    }
                    Unit.right()
                } catch (e: MidavoException) {
                    // A MidavoException thrown inside the try is returned unchanged, and it never
                    // reaches the mapping below.
                    e.left()
                } catch (e: Throwable) {
                    // A failure may arrive either as an MidavoMobileException or wrapped one level
                    // deep as the cause of another Exception; deeper nesting is not unwrapped and
                    // ends up as UnknownException.
                    val mobileException = when {
                        e is MidavoMobileException -> e
                        e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                        else -> null
                    }
                    when {
                        // The checks run in order, so an exception that is both retryable and
                        // session-expired maps to NeedToReAuthException. An errorCode equal to
                        // MOBILE_NOT_ALLOWED's id is only checked when neither flag is set.
                        mobileException != null && mobileException.isRetryable ->
                            MidavoException.NeedToReAuthException.left()
                        mobileException != null && mobileException.isSessionExpired ->
                            MidavoException.TwoFactorRequiredException.left()
                        mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                            MidavoException.MobileAppNotAllowed.left()
                        else -> MidavoException.UnknownException(e).left()
                    }
                }
            // Binding the Left makes it the result of the whole either block, while a Right yields
            // Unit.
            result.bind()
        }

    /**
     * Stores one user, using the same error translation as replaceAllUsers. Unlike
     * replaceAllUsers, it does not call replaceLowQuantityAlertMethods first.
     */
    override suspend fun saveUser(user: User): Either<MidavoException, Unit> =
        either<MidavoException, Unit> {
            val result: Either<MidavoException, Unit> =
                try {
                    val accountId = getAccountId.getAccountId().bind()

                    when (user) {
                        is AuthUser ->
                            userDao.saveUser(userMapper.toDBUser(user, accountId))
                        is AccountUser -> {
                            // The primary row is written before the detail and alert-method rows
                            // that refer to this user's id.
                            userDao.saveUser(userMapper.toDBUser(user, accountId))
                            userDao.replaceAccountDetail(userMapper.toDBUserAccountDetails(user))
                            userDao.saveLowQtyAlertMethods(
                                user.lowQtyAlertMethods.map { userMapper.toDBUserLowQuantityAlertMethod(it, user.id) }
                            )
                        }
                        else -> {
                            /* noop */
                        }
                    }
                    // A user of any other subtype writes nothing but still returns Right(Unit).
                    Unit.right()
                } catch (e: MidavoException) {
                    e.left()
                } catch (e: Throwable) {
                    val mobileException = when {
                        e is MidavoMobileException -> e
                        e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                        else -> null
                    }
                    when {
                        mobileException != null && mobileException.isRetryable ->
                            MidavoException.NeedToReAuthException.left()
                        mobileException != null && mobileException.isSessionExpired ->
                            MidavoException.TwoFactorRequiredException.left()
                        mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                            MidavoException.MobileAppNotAllowed.left()
                        else -> MidavoException.UnknownException(e).left()
                    }
                }
            result.bind()
        }

    /**
     * Deletes by id alone, without looking up the account id, and maps failures exactly as the
     * save methods do.
     */
    override suspend fun deleteUser(id: Int): Either<MidavoException, Unit> =
        either<MidavoException, Unit> {
            val result: Either<MidavoException, Unit> =
                try {
                    userDao.deleteUserById(id)
                    Unit.right()
                } catch (e: MidavoException) {
                    e.left()
                } catch (e: Throwable) {
                    val mobileException = when {
                        e is MidavoMobileException -> e
                        e is Exception && e.cause is MidavoMobileException -> e.cause as MidavoMobileException
                        else -> null
                    }
                    when {
                        mobileException != null && mobileException.isRetryable ->
                            MidavoException.NeedToReAuthException.left()
                        mobileException != null && mobileException.isSessionExpired ->
                            MidavoException.TwoFactorRequiredException.left()
                        mobileException != null && mobileException.errorCode == MOBILE_NOT_ALLOWED.id ->
                            MidavoException.MobileAppNotAllowed.left()
                        else -> MidavoException.UnknownException(e).left()
                    }
                }
            result.bind()
        }
}
