/*
 * Reads the stored save-with-cash settings once, on the default dispatcher, and returns them. Any
 * exception while reading is captured by runCatching as a failed Result. A null first value is
 * also captured this way. bind() then rethrows that failure to the caller.
 */
package com.midavo.mobile.aprivapay.data

import arrow.core.computations.ResultEffect
import com.midavo.mobile.aprivapay.common.data.utils.getDefaultDispatcher
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

// bind() throws the Left value when loading failed.
suspend fun CoroutineScope.loadSaveWithCashSettings(
    swcLocalSource: SaveWithCashLocalDataSource
): SaveWithCashSettings =
    with(ResultEffect) {
        async(getDefaultDispatcher) {
            runCatching {
                // Only the first emission is taken. A null value throws through !!, which
                // runCatching turns into a failure.
                swcLocalSource
                    .observeSettings()
                    .first()!!
            }
        }.await().bind()
    }
