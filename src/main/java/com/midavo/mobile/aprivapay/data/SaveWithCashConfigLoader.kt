package com.midavo.mobile.aprivapay.data

import arrow.core.computations.ResultEffect
import com.midavo.mobile.aprivapay.common.data.utils.async
import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

// bind() throws the Left value when loading failed.
suspend fun CoroutineScope.loadSaveWithCashConfig(
    swcLocalSource: SaveWithCashLocalDataSource
): SaveWithCashConfig =
    with(ResultEffect) {
        // The data source is read on the default dispatcher and the caller suspends until that one
        // read completes.
        async(getDefaultDispatcher()) {
            // Only the first emission of the settings flow is used; later changes are not
            // observed. The Result is mapped before bind, so a failure skips the mapping.
            swcLocalSource
                .observeSettings()
                .first()
                .map { settings ->
                    SaveWithCashConfig(
                        combineWithLoyaltyDiscounts = settings.combineWithLoyaltyDiscounts,
                        combineWithTaxExemption = settings.combineWithTaxExemption,
                        skipOnRefunds = settings.skipRefundProcessing,
                    )
                }
        }.await().bind()
    }
