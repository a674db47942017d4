/*
 * Returns a flow of save-with-cash config for the user who is current at call time, or the error
 * from the user-id lookup as a Left.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull

class SaveWithCashConfigEitherBlock(
    private val dataSource: SaveWithCashLocalDataSourceImpl,
    ) {
        suspend operator fun invoke(): Either<MidavoException, Flow<SaveWithCashConfig>> = either {
            // A Left from the lookup ends the block here and becomes the result, so no flow is
            // built.
            val userId = dataSource.currentUserIdUseCase.getCurrentUserId().bind()
            dataSource.dao
                .observeUserDetails(userId)
                .filterNotNull()
                .mapNotNull { dataSource.mapper.mapToConfig(it) }
        }
    }
