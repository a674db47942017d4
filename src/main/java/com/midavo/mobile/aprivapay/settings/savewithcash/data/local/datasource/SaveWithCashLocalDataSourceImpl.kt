package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.data.utils.emitError
import com.midavo.mobile.aprivapay.common.data.utils.emitFlow
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentUserIdUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper.SaveWithCashLocalMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

class SaveWithCashLocalDataSourceImpl(
    private val getCurrentUserIdUseCase: GetCurrentUserIdUseCase,
    private val saveWithCashDao: SaveWithCashDao,
    private val mapper: SaveWithCashLocalMapper
) : SaveWithCashLocalDataSource {
    override fun getSaveWithCashConfig(): Flow<Either<MidavoException, SaveWithCashConfig>> =
        flow {
            // The user id is read once, when collection starts. If it resolves to Left, the DAO is
            // never queried and the flow carries only that error.
            val result = either<MidavoException, Flow<SaveWithCashConfig>> {
                val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
                // A missing row maps to null and is dropped, so nothing is emitted for this user
                // until a row exists; no empty default is sent.
                saveWithCashDao.observeUserDetails(userId)
                    .mapNotNull { it?.let(mapper::mapUserDetailsFromEntity) }
            }
            when (result) {
                is Either.Right -> emitFlow(result.value)
                is Either.Left -> emitError(result.value)
            }
        }.catch {
            // This catches exceptions thrown upstream, such as those from the id lookup, the DAO
            // flow or the mapper, and turns them into an error value so the flow completes
            // normally. Exceptions thrown by the downstream collector are not caught here.
            emitError(MidavoException.UnknownException(it))
        }

    override fun getSaveWithCashSettings(): Flow<Either<MidavoException, SaveWithCashSettings>> =
        flow {
            val result = either<MidavoException, Flow<SaveWithCashSettings>> {
                val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
                saveWithCashDao.observeSettings(userId)
                    .mapNotNull { it?.let(mapper::mapSettingsFromEntity) }
            }
            when (result) {
                is Either.Right -> emitFlow(result.value)
                is Either.Left -> emitError(result.value)
            }
        }.catch {
            emitError(MidavoException.UnknownException(it))
        }

    override fun getSaveWithCashAcceptance(saveWithCashType: SaveWithCashType): Flow<Either<MidavoException, Boolean>> =
        flow {
            val result = either<MidavoException, Flow<Boolean>> {
                val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
                val enabledFlow = when (saveWithCashType) {
                    SaveWithCashType.CASH_DISCOUNT -> saveWithCashDao.observeCashDiscountEnabled(userId)
                    SaveWithCashType.SURCHARGE -> saveWithCashDao.observeSurchargeEnabled(userId)
                }
                // A null flag (no row) is skipped, and repeated equal values are collapsed, so
                // subscribers see only real changes of the flag.
                enabledFlow
                    .filterNotNull()
                    .distinctUntilChanged()
            }
            when (result) {
                is Either.Right -> emitFlow(result.value)
                is Either.Left -> emitError(result.value)
            }
        }.catch {
            emitError(MidavoException.UnknownException(it))
        }

    override suspend fun saveSaveWithCashUserDetails(details: SaveWithCashUserDetails): Either<MidavoException, Unit> =
        either {
            // A Left from the id lookup short-circuits the block, so nothing is written. An
            // exception thrown by the DAO is not converted to Left and reaches the caller.
            val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
            saveWithCashDao.insertUserDetails(mapper.mapUserDetailsToEntity(details, userId))
        }

    override suspend fun saveSaveWithCashSettings(settings: SaveWithCashSettings): Either<MidavoException, Unit> =
        either {
            val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
            saveWithCashDao.insertSettings(mapper.mapSettingsToEntity(settings, userId))
        }

    override suspend fun updateSaveWithCashAcceptance(
        type: SaveWithCashType,
        enabled: Boolean
    ): Either<MidavoException, Unit> = either {
        val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
        // The when covers every SaveWithCashType, so adding a type fails compilation here until it
        // gets its own DAO call.
        when (type) {
            SaveWithCashType.CASH_DISCOUNT -> saveWithCashDao.updateCashDiscountAccepted(userId, enabled)
            SaveWithCashType.SURCHARGE -> saveWithCashDao.updateSurchargeAccepted(userId, enabled)
        }
    }

    override suspend fun updateSaveWithCashEnabled(
        type: SaveWithCashType,
        enabled: Boolean
    ): Either<MidavoException, Unit> = either {
        val userId = getCurrentUserIdUseCase.getCurrentUserId().bind()
        when (type) {
            SaveWithCashType.CASH_DISCOUNT -> saveWithCashDao.updateCashDiscountEnabled(userId, enabled)
            SaveWithCashType.SURCHARGE -> saveWithCashDao.updateSurchargeEnabled(userId, enabled)
        }
    }

}
