/*
 * Saves the settings as an Arrow either computation: the passed scope is wrapped in
 * SaveWithCashSettingsEffect so that bind() can stop early. The current user id is looked up
 * first, then the settings are mapped and upserted through impl's mapper and dao. Any thrown error
 * is turned into a MidavoException inside a Left.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException

// Stores the settings for the current user and maps failures to MidavoException.
class SaveWithCashSettingsInvoke(val impl: SaveWithCashLocalDataSourceImpl, val settings: SaveWithCashSettings) {
    
    suspend operator fun invoke(continuation: SuspendedScope<Either<MidavoException, Unit>>): Either<MidavoException, Unit> {
        val effect = SaveWithCashSettingsEffect<MidavoException, Unit>(continuation)
        with(effect) {
            // A Left from the user-id lookup ends the computation here, so nothing is written when
            // no current user id is returned.
            val currentUserId = impl.currentUserIdUseCase.getCurrentUserId().bind()
            val result: Either<MidavoException, Unit> = try {
                impl.dao.upsertSettings(impl.mapper.toDbSettings(currentUserId, settings))
                Right(Unit)
            } catch (e: MidavoException) {
                Left(e)
            } catch (e: Throwable) {
                // Only a direct MidavoMobileException or one wrapped as the cause of an Exception
                // is inspected; deeper nesting falls to UnknownException.
                val mobileException = when (e) {
                    is MidavoMobileException -> e
                    is Exception -> e.cause as? MidavoMobileException
                    else -> null
                }

                when {
                    // The checks run in order and the first true one wins; for example, an
                    // exception that is both retryable and session-expired becomes
                    // NeedToReAuthException.
                    mobileException?.isRetryable == true -> Left(MidavoException.NeedToReAuthException)
                    mobileException?.isSessionExpired == true -> Left(MidavoException.TwoFactorRequiredException)
                    mobileException?.errorCode == MOBILE_NOT_ALLOWED.id -> Left(MidavoException.MobileAppNotAllowed)
                    else -> Left(MidavoException.UnknownException(e))
                }
            }
            // Binding the mapped result makes any Left the value of the whole scope; control
            // reaches the Right(Unit) below only on success.
            result.bind()
        }
        return Right(Unit)
    }
}
