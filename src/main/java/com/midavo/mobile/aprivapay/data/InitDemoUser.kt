package com.midavo.mobile.aprivapay.data

import arrow.core.computations.ResultEffect
import com.midavo.mobile.aprivapay.common.data.models.internal.PLAuthUser
import com.midavo.mobile.aprivapay.common.data.models.internal.PLSettingsConfig
import com.midavo.mobile.aprivapay.common.data.utils.async
import com.midavo.mobile.aprivapay.common.data.utils.defaultDispatcher
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.initDemoUser(
    saveWithCashDao: SaveWithCashLocalDataSource,
    settingsConfig: PLSettingsConfig,
    payliteUser: PLAuthUser
) {
    // A failed save is rethrown through ResultEffect's bind
    with(ResultEffect) {
        // The save runs on the default dispatcher and is awaited at once, so the caller still
        // suspends until it finishes. A Left from the save is turned into a thrown failure by
        // bind.
        async(context = defaultDispatcher) {
            // The same agreement flag fills both agreementAccepted and taxesControlAccepted, so
            // the two always match after this save.
            saveWithCashDao.saveUserDetails(
                SaveWithCashUserDetails(
                    type = settingsConfig.saveWithCashType,
                    rate = settingsConfig.saveWithCashPercentageRate,
                    agreementAccepted = payliteUser.hasAcceptedCashDiscountAgreement,
                    taxesControlAccepted = payliteUser.hasAcceptedCashDiscountAgreement,
                )
            )
        }.await().bind()
    }
}
