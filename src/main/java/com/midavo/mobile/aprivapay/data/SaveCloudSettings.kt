package com.midavo.mobile.aprivapay.data

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource

/**
 * Maps the shared cash-discount flag to usesSaveWithCash and the surcharge flag to
 * showPricesWithSaveWithCash; a missing settings block counts as disabled, so null never reaches
 * storage.
 */
suspend fun saveCloudSettings(
    saveWithCashDao: SaveWithCashLocalDataSource,
    sharedSettings: Settings.SharedSettings
): Either<MidavoException, Unit> =
    SaveWithCashSettings(
        usesSaveWithCash = sharedSettings.cashDiscountSettings?.enabled ?: false,
        showPricesWithSaveWithCash = sharedSettings.surchargeSettings?.enabled ?: false,
    ).let { saveWithCashDao.saveSettings(it) }
