/*
 * Declares the data boundary for the cash-savings setting: saving and observing its config,
 * recording agreement acceptance per type, and reading that acceptance. Failures come back as a
 * Left of MidavoException rather than being thrown.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import kotlinx.coroutines.flow.Flow

interface SaveWithCashRepository {
    suspend fun saveConfig(
        saveWithCashType: SaveWithCashType,
        isEnabled: Boolean
    ): Either<MidavoException, Unit>

    fun observeConfig(): Flow<SaveWithCashConfig>
    suspend fun acceptAgreement(saveWithCashType: SaveWithCashType): Either<MidavoException, Unit>
    /**
     * Returns a flow of results rather than one value; the acceptance use case in this package
     * reads only its first item.
     */
    suspend fun getAcceptance(saveWithCashType: SaveWithCashType): Flow<Either<MidavoException, Boolean>>
}
