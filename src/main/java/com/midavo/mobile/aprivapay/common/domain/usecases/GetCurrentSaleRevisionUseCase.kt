package com.midavo.mobile.aprivapay.common.domain.usecases

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import kotlinx.coroutines.flow.Flow

interface GetCurrentSaleRevisionUseCase {
    /**
     * The current sale, then each revision of it, as they come.
     */
    fun getCurrentSaleRevision(): Flow<Either<MidavoException, Sale>>
}
