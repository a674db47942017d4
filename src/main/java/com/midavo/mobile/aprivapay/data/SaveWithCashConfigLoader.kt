package com.midavo.mobile.aprivapay.data

import arrow.core.computations.ResultEffect
import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

// bind() throws the Left value when loading failed.
suspend fun CoroutineScope.loadSaveWithCashConfig(
    swcLocalSource: SaveWithCashLocalDataSource
): SaveWithCashConfig =
    with(ResultEffect) {
        // The data source is read on the default dispatcher and the caller suspends until that one
        // read completes.
        async(getDefaultDispatcher) {
            // Only the first emission of each flow is used; later changes are not observed. Only
            // the enabled flag of the stored type counts.
            runCatching {
                val details = swcLocalSource.observeUserDetails().first()!!
                SaveWithCashConfig(
                    isEnabled = swcLocalSource.observeCashType(details.saveWithCashType).first(),
                    saveWithCashType = details.saveWithCashType,
                    percentageRate = details.saveWithCashPercentageRate,
                )
            }
        }.await().bind()
    }
