/*
 * Exposes the stored cash-savings config as a flow, taken straight from the repository without
 * filtering or mapping.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases

import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository
import kotlinx.coroutines.flow.Flow

class GetSaveWithCashConfigUseCase(private val repository: SaveWithCashRepository) {
    fun observeConfig(): Flow<SaveWithCashConfig> = repository.observeConfig()
}
