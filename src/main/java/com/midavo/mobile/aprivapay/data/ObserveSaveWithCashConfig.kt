/*
 * Reads the current save-with-cash user details and the enabled flag for their cash type, taking
 * the first emission of each flow, and returns any exception as MidavoException.UnknownException.
 */
package com.midavo.mobile.aprivapay.data

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import kotlinx.coroutines.flow.first

suspend fun observeSaveWithCashConfig(
    saveWithCashDao: SaveWithCashLocalDataSource
): Either<MidavoException, SaveWithCashConfig> =
    Either.catch({ e -> MidavoException.UnknownException(e) }) {
        // If the first emission is null, !! throws, and Either.catch turns that into a Left.
        val details = saveWithCashDao.observeUserDetails().first()!!
        SaveWithCashConfig(
            isEnabled = saveWithCashDao.observeCashType(details.saveWithCashType).first(),
            saveWithCashType = details.saveWithCashType,
            percentageRate = details.saveWithCashPercentageRate,
        )
    }
