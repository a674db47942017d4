package com.midavo.mobile.aprivapay.data

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource

/**
 * Maps the shared cash-discount flag to isCashDiscountEnabled and the surcharge flag to
 * isSurchargeEnabled; a missing settings block counts as disabled, so null never reaches
 * storage.
 */
suspend fun saveCloudSettings(
    saveWithCashDao: SaveWithCashLocalDataSource,
    sharedSettings: Settings.SharedSettings
): Either<MidavoException, Unit> =
    SaveWithCashSettings(
        isCashDiscountEnabled = sharedSettings.cashDiscountSettings?.isEnabled ?: false,
        isSurchargeEnabled = sharedSettings.surchargeSettings?.isEnabled ?: false,
    ).let { Either.catch({ e -> MidavoException.UnknownException(e) }) { saveWithCashDao.saveSettings(it) } }
