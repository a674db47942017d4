/*
 * Defines local storage for save-with-cash data: settings and user details are observed as Flows
 * and written with suspend functions, while cash types are observed and changed one at a time as
 * boolean flags.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import kotlinx.coroutines.flow.Flow

interface SaveWithCashLocalDataSource {
    /**
     * The element type is nullable, so collectors must handle null emissions.
     */
    fun observeSettings(): Flow<SaveWithCashSettings?>
    suspend fun saveSettings(settings: SaveWithCashSettings)
    fun observeUserDetails(): Flow<SaveWithCashUserDetails?>
    suspend fun saveUserDetails(userDetails: SaveWithCashUserDetails)
    fun observeCashType(cashType: SaveWithCashType): Flow<Boolean>
    /**
     * A failure comes back as a Left holding a MidavoException, and success as Right(Unit).
     */
    suspend fun setCashTypeEnabled(cashType: SaveWithCashType, enabled: Boolean): Either<MidavoException, Unit>
    suspend fun updateCashTypeSelection(cashType: SaveWithCashType, enabled: Boolean): Either<MidavoException, Unit>
}
