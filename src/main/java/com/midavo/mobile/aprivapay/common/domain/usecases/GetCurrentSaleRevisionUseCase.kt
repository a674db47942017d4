package com.midavo.mobile.aprivapay.common.domain.usecases

import kotlinx.coroutines.flow.Flow

interface GetCurrentSaleRevisionUseCase {
    /**
     * Star-projected Flow: element type is not fixed by this contract.
     */
    fun getCurrentSaleRevision(): Flow<*>
}
