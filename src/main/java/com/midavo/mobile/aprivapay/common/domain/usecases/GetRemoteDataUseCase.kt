/*
 * Combines the security header and current user id into RemoteData, fetching both concurrently and
 * returning the first Left met.
 */
package com.midavo.mobile.aprivapay.common.domain.usecases

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.RemoteData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

open class GetRemoteDataUseCase(
    private val getSecurityHeader: GetSecurityHeaderUseCase,
    private val getCurrentUserId: GetCurrentUserIdUseCase
) {
    open suspend operator fun invoke(): Either<MidavoException, RemoteData> = either<MidavoException, RemoteData> {
        coroutineScope {
            // Both lookups start before either is awaited, so they run in parallel.
            val authHeader = async { getSecurityHeader() }
            val userId = async { getCurrentUserId.getCurrentUserId() }

            // The header is bound first, so its failure is returned even if the id lookup also
            // failed.
            RemoteData(
                securityHeader = authHeader.await().bind().headerValue(),
                userId = userId.await().bind()
            )
        }
    }
}
