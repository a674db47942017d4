package com.midavo.mobile.aprivapay.common.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.SecurityHeader

interface GetSecurityHeaderUseCase {
    /**
     * Failure is any MidavoException, which GetRemoteDataUseCase passes through unchanged.
     */
    suspend operator fun invoke(): Either<MidavoException, SecurityHeader>
}
