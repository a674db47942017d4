/*
 * Single-method interface for a suspending lookup of the current user's integer id, failing only
 * with UnknownException.
 */
package com.midavo.mobile.aprivapay.common.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

fun interface GetCurrentUserIdUseCase {
    suspend fun getCurrentUserId(): Either<MidavoException.UnknownException, Int>
}
