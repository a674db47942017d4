/*
 * Returns a flow of save-with-cash settings for the user who is current at call time, or the error
 * from the user-id lookup as a Left.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.distinctUntilChanged

class SaveWithCashSettingsEitherBlock(
    private val dataSource: SaveWithCashLocalDataSourceImpl,
    ) {
        suspend operator fun invoke(): Either<MidavoException, Flow<SaveWithCashSettings>> = either {
            // A failed lookup ends the block here, so the DAO is never queried.
            val userId = dataSource.currentUserIdUseCase.getCurrentUserId().bind()
            dataSource.dao
                .observeSettings(userId)
                .filterNotNull()
                .distinctUntilChanged()
                .map { dataSource.mapper.toSettings(it) }
        }
    }
