/*
 * Turns cash discount or surcharge on or off for the current user in local storage, as an Arrow
 * either-computation. First the user id is looked up. Then the DAO write for the chosen type runs.
 * Any thrown failure becomes a Left holding a domain MidavoException instead of escaping. The id
 * use case and dao are reached as members of SaveWithCashLocalDataSourceImpl through with(impl).
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.computations.EitherEffect
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.common.data.PLErrorCode.KnownPLErrorCode.MOBILE_NOT_ALLOWED
import com.midavo.mobile.aprivapay.common.data.models.MidavoMobileException
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType

/**
 * Writes one save-with-cash enabled flag for the current user and returns Unit, or an
 * MidavoException with the reason it failed.
 */
internal suspend fun SuspendedScope<Either<MidavoException, Unit>>.updateSaveWithCashEnabledEffect(
    impl: SaveWithCashLocalDataSourceImpl,
    type: SaveWithCashType,
    isEnabled: Boolean
): Either<MidavoException, Unit> = with(impl) {
    // The EitherEffect wraps this suspended scope, so bind can end the whole computation early
    // with the Left it receives.
    with(EitherEffect<MidavoException, Unit> { this@updateSaveWithCashEnabledEffect }) {
        // A failed user id lookup ends here through bind, so the database write is never tried
        // without a user.
        val userId = currentUserIdUseCase.getCurrentUserId().bind()

        // Every Throwable from the write is caught, so the caller always gets an Either rather
        // than an exception.
        try {
            when (type) {
                // An UPDATE with no matching row changes nothing and throws nothing, so a missing
                // settings row still ends in success.
                SaveWithCashType.CASH_DISCOUNT -> dao.setCashDiscountEnabled(userId, isEnabled)
                SaveWithCashType.SURCHARGE -> dao.setSurchargeEnabled(userId, isEnabled)
            }
        } catch (throwable: Throwable) {
            // Unwrap a data-layer failure so it can be mapped to a domain error
            val mobileException = when {
                // The cause is checked only one level deep; a data-layer exception nested further
                // down is not recognised.
                throwable is MidavoMobileException -> throwable
                // Also accepts a data-layer failure that arrives wrapped as the cause of another
                // exception.
                throwable is Exception && throwable.cause is MidavoMobileException -> throwable.cause as MidavoMobileException
                else -> null
            }

            // Order matters: an exception that is already a domain error passes through unchanged,
            // and retryable is checked before session expiry.
            return when {
                throwable is MidavoException -> throwable.left()
                mobileException?.isRetryable == true -> MidavoException.NeedToReAuthException.left()
                mobileException?.isSessionExpired == true -> MidavoException.TwoFactorRequiredException.left()
                // Error code 8041 maps to MobileAppNotAllowed; any other failure becomes
                // UnknownException carrying the original throwable.
                mobileException?.errorCode == MOBILE_NOT_ALLOWED.id -> MidavoException.MobileAppNotAllowed.left()
                else -> MidavoException.UnknownException(throwable).left()
            }
        }

        // Reached only when the user id lookup succeeded and the write returned normally.
        return Unit.right()
    }
}
