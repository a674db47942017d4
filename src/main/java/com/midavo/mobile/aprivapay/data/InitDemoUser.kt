/*
 * Stores save-with-cash user details built from the settings config and the logged-in user, and
 * suspends the caller until the data source write finishes on the default dispatcher.
 */
package com.midavo.mobile.aprivapay.data

import arrow.core.computations.ResultEffect
import com.midavo.mobile.aprivapay.common.data.models.internal.PLAuthUser
import com.midavo.mobile.aprivapay.common.data.models.internal.PLSettingsConfig
import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.initDemoUser(
    saveWithCashDao: SaveWithCashLocalDataSource,
    settingsConfig: PLSettingsConfig,
    payliteUser: PLAuthUser
) {
    // A failed save is rethrown through ResultEffect's bind
    with(ResultEffect) {
        // Because async is awaited straight away, its only effect is to move the write onto
        // getDefaultDispatcher; nothing else runs alongside it.
        async(context = getDefaultDispatcher) {
            // The same agreement flag fills both agreement fields, so
            // the two always match after this save.
            runCatching {
                // runCatching turns an exception from saveUserDetails into a failed Result, so the
                // async block completes normally and the failure surfaces in the caller after
                // await.
                saveWithCashDao.saveUserDetails(
                    SaveWithCashUserDetails(
                        saveWithCashType = settingsConfig.saveWithCashType,
                        saveWithCashPercentageRate = settingsConfig.saveWithCashPercentageRate,
                        hasCashDiscountAgreementBeenAccepted = payliteUser.hasAcceptedCashDiscountAgreement,
                        hasSurchargeAgreementBeenAccepted = payliteUser.hasAcceptedCashDiscountAgreement,
                    )
                )
            }
        }.await().bind()
    }
}
