package com.midavo.mobile.aprivapay.data

import arrow.core.Either
import com.midavo.mobile.aprivapay.common.data.models.internal.PLAuthUser
import com.midavo.mobile.aprivapay.common.data.models.internal.PLSettingsConfig
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource

/**
 * Builds the user details from the settings config and the logged-in user and returns the data
 * source's result unchanged. Each acceptance field takes its own agreement flag.
 */
suspend fun savePayliteUserDetails(
    saveWithCashDao: SaveWithCashLocalDataSource,
    settingsConfig: PLSettingsConfig,
    payliteUser: PLAuthUser
): Either<MidavoException, Unit> = SaveWithCashUserDetails(
    saveWithCashType = settingsConfig.saveWithCashType,
    saveWithCashPercentageRate = settingsConfig.saveWithCashPercentageRate,
    hasCashDiscountAgreementBeenAccepted = payliteUser.hasAcceptedCashDiscountAgreement,
    hasSurchargeAgreementBeenAccepted = payliteUser.hasAcceptedSurchargeAgreement
).let { Either.catch({ e -> MidavoException.UnknownException(e) }) { saveWithCashDao.saveUserDetails(it) } }
