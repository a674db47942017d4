package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource

import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType

/**
 * Remote store of the save-with-cash choice, kept per SaveWithCashType so surcharge and cash
 * discount are stored and cleared independently.
 */
interface SaveWithCashRemoteDataSource {
    /**
     * @return true if the user wants to show a suggestion to save with cash.
     * False for does not want to show.
     * Null for unknown.
     */
    suspend fun getSaveWithCash(saveWithCashType: SaveWithCashType): Boolean?

    suspend fun setSaveWithCash(saveWithCashType: SaveWithCashType, agreed: Boolean)

    suspend fun clearSaveWithCash(saveWithCashType: SaveWithCashType)
}
