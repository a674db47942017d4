/*
 * Saves the user details through the same either flow as the settings save. The passed scope is
 * wrapped in SaveWithCashUserDetailsEffect, the current user id is bound first, and then the
 * details are mapped with that id and upserted by impl's dao. Failures come back as a Left of
 * MidavoException rather than being thrown.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException

// Stores the user details for the current user and maps failures to MidavoException.
class SaveWithCashUserDetailsInvoke(val impl: SaveWithCashLocalDataSourceImpl, val userDetails: SaveWithCashUserDetails) {
    
    suspend operator fun invoke(continuation: SuspendedScope<Either<MidavoException, Unit>>): Either<MidavoException, Unit> {
        val effect = SaveWithCashUserDetailsEffect<MidavoException, Unit>(continuation)
        with(effect) {
            // If the user id lookup gives a Left, the block stops here, and neither the mapper nor
            // the dao is called.
            val currentUserId = impl.currentUserIdUseCase.getCurrentUserId().bind()
            val result: Either<MidavoException, Unit> = try {
                impl.dao.upsertUserDetails(impl.mapper.toDbUserDetails(currentUserId, userDetails))
                Right(Unit)
            } catch (e: MidavoException) {
                Left(e)
            } catch (e: Throwable) {
                // Only a direct MidavoMobileException or one wrapped as the cause of an Exception
                // is checked; other throwables become UnknownException.
                val mobileException = when (e) {
                    is MidavoMobileException -> e
                    is Exception -> e.cause as? MidavoMobileException
                    else -> null
                }

                when {
                    // The order decides the outcome when several flags hold: isRetryable is
                    // checked before isSessionExpired, and both are checked before the error code.
                    mobileException?.isRetryable == true -> Left(MidavoException.NeedToReAuthException)
                    mobileException?.isSessionExpired == true -> Left(MidavoException.TwoFactorRequiredException)
                    mobileException?.errorCode == MOBILE_NOT_ALLOWED.id -> Left(MidavoException.MobileAppNotAllowed)
                    else -> Left(MidavoException.UnknownException(e))
                }
            }
            // A Left here is returned through the effect's scope, so the later Right(Unit) is
            // produced only when the upsert finished without throwing.
            result.bind()
        }
        return Right(Unit)
    }
}
