package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType

/**
 * Remote store of the save-with-cash choice, kept per SaveWithCashType so surcharge and cash
 * discount are stored and cleared independently.
 */
interface SaveWithCashRemoteDataSource {
    /**
     * @return true if the server asks to show the agreement of this type, that is, it has not
     * been accepted yet.
     */
    suspend fun getShowSaveWithCashAgreement(type: SaveWithCashType): Either<MidavoException, Boolean>
    suspend fun setSaveWithCash(type: SaveWithCashType, enabled: Boolean): Either<MidavoException, Unit>
    suspend fun acceptSaveWithCashAgreement(type: SaveWithCashType): Either<MidavoException, Unit>
}
