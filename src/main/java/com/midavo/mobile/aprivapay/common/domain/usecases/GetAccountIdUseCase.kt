package com.midavo.mobile.aprivapay.common.domain.usecases

interface GetAccountIdUseCase {
    /**
     * Returns Any, so callers must cast or ignore the result.
     */
    suspend fun getAccountId(): Any
}
