package com.midavo.mobile.aprivapay.common.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

fun interface GetAccountIdUseCase {
    /**
     * The Paylite account id of the signed-in user; failures are MidavoExceptions.
     */
    suspend fun getAccountId(): Either<MidavoException, Int>
}
