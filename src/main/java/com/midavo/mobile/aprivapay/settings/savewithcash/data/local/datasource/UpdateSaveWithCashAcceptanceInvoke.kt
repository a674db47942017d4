/*
 * Sets one acceptance flag for the current user inside an Arrow either computation. The passed
 * scope is wrapped in UpdateSaveWithCashAcceptanceEffect, the current user id is bound, and then
 * the dao setter that matches the type is called with that id and the enabled value. Thrown errors
 * are mapped to a MidavoException in a Left instead of escaping.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.Either.Left
import arrow.core.Either.Right
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException

// Updates the acceptance flag of the given type for the current user and maps failures to MidavoException.
class UpdateSaveWithCashAcceptanceInvoke(val impl: SaveWithCashLocalDataSourceImpl, val type: SaveWithCashType, val enabled: Boolean) {
    
    suspend operator fun invoke(continuation: SuspendedScope<Either<MidavoException, Unit>>): Either<MidavoException, Unit> {
        val effect = UpdateSaveWithCashAcceptanceEffect<MidavoException, Unit>(continuation)
        with(effect) {
            // A failed user id lookup returns its Left right away, so no flag is changed.
            val currentUserId = (impl.currentUserIdUseCase.getCurrentUserId()).bind()
            val result: Either<MidavoException, Unit> = try {
                // CASH_DISCOUNT and SURCHARGE each update their own flag through a separate dao
                // call; any other type writes nothing and still gives Right(Unit).
                when (type) {
                    SaveWithCashType.CASH_DISCOUNT -> impl.dao.setCashDiscountEnabled(currentUserId, enabled)
                    SaveWithCashType.SURCHARGE -> impl.dao.setSurchargeEnabled(currentUserId, enabled)
                    else -> { }
                }
                Right(Unit)
            } catch (e: MidavoException) {
                Left(e)
            } catch (e: Throwable) {
                // Only a direct MidavoMobileException or one that is the cause of an Exception is
                // checked; anything else becomes UnknownException.
                val mobileException = when (e) {
                    is MidavoMobileException -> e
                    is Exception -> e.cause as? MidavoMobileException
                    else -> null
                }

                when {
                    // The first matching check wins; for example, an expired session whose
                    // exception is also retryable becomes NeedToReAuthException, not
                    // TwoFactorRequiredException.
                    mobileException?.isRetryable == true -> Left(MidavoException.NeedToReAuthException)
                    mobileException?.isSessionExpired == true -> Left(MidavoException.TwoFactorRequiredException)
                    mobileException?.errorCode == MOBILE_NOT_ALLOWED.id -> Left(MidavoException.MobileAppNotAllowed)
                    else -> Left(MidavoException.UnknownException(e))
                }
            }
            // Binding makes a mapped Left the final value of the scope; only a successful update
            // lets control reach the Right(Unit) return below.
            result.bind()
        }
        return Right(Unit)
    }
}
