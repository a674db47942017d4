/*
 * Reads and writes the current user's save-with-cash data through the DAO, keying every query by
 * the user id from the use case. Each observe method wraps a DAO flow in a cold flow, so the id is
 * looked up again each time a collector starts, and turns rows into domain models either through
 * the mapper or inline. The two save methods upsert rows built by the mapper and throw if the id
 * lookup fails. The two toggle methods choose a DAO setter by cash type and return a failed id
 * lookup as a Left instead of throwing.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource

import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashSettings
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashUserDetails
import com.midavo.mobile.aprivapay.common.domain.usecases.GetCurrentUserIdUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.db.SaveWithCashDao
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.mapper.SaveWithCashLocalMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class SaveWithCashLocalDataSourceImpl(
    internal val currentUserIdUseCase: GetCurrentUserIdUseCase,
    internal val dao: SaveWithCashDao,
    internal val mapper: SaveWithCashLocalMapper
) : SaveWithCashLocalDataSource {

    /**
     * The user id is read once, when a flow starts or a write runs; a failed lookup is thrown, so
     * the flow fails or the write reaches the caller's error handling.
     */
    private suspend fun userId(): Int = currentUserIdUseCase.getCurrentUserId().fold({ throw it }, { it })

    override fun observeUserDetails(): Flow<SaveWithCashUserDetails?> =
        flow {
            // A missing row maps to null, so collectors see that nothing is stored yet. The row
            // comes with its related settings; only the user details are read here.
            emitAll(dao.observeUserDetails(userId()).map { config ->
                config?.userDetails?.let {
                    // The four fields are copied one to one from the stored row, without going
                    // through the mapper.
                    SaveWithCashUserDetails(
                        saveWithCashType = it.saveWithCashType,
                        saveWithCashPercentageRate = it.saveWithCashPercentageRate,
                        hasSurchargeAgreementBeenAccepted = it.hasSurchargeAgreementBeenAccepted,
                        hasCashDiscountAgreementBeenAccepted = it.hasCashDiscountAgreementBeenAccepted,
                    )
                }
            })
        }

    override fun observeSettings(): Flow<SaveWithCashSettings?> =
        flow {
            // The mapper converts the whole stored row, and a null row passes through as null.
            emitAll(dao.observeSettings(userId()).map { it?.let(mapper::toSettings) })
        }

    override fun observeCashType(cashType: SaveWithCashType): Flow<Boolean> =
        flow {
            val userId = userId()
            // Because the when is used as an expression, it must cover every SaveWithCashType, so
            // adding a new type requires choosing a DAO flow for it here.
            val enabledFlow = when (cashType) {
                SaveWithCashType.CASH_DISCOUNT -> dao.observeCashDiscountEnabled(userId)
                SaveWithCashType.SURCHARGE -> dao.observeSurchargeEnabled(userId)
            }
            // Repeated equal values are collapsed, so subscribers see only real changes of the
            // flag.
            emitAll(enabledFlow.distinctUntilChanged())
        }

    /**
     * The row is built with the id looked up for this call, so the upsert writes to the current
     * user's record.
     */
    override suspend fun saveUserDetails(userDetails: SaveWithCashUserDetails) =
        dao.upsertUserDetails(mapper.toDbUserDetails(userId(), userDetails))

    override suspend fun saveSettings(settings: SaveWithCashSettings) =
        dao.upsertSettings(mapper.toDbSettings(userId(), settings))

    override suspend fun updateCashTypeSelection(
        cashType: SaveWithCashType,
        enabled: Boolean
    ): Either<MidavoException, Unit> = either {
        // If bind meets a Left, the either block stops here and returns that error without
        // touching the DAO.
        val userId = currentUserIdUseCase.getCurrentUserId().bind()
        when (cashType) {
            // This writes the agreement-accepted flags, not the enabled flags that
            // setCashTypeEnabled sets.
            SaveWithCashType.CASH_DISCOUNT -> dao.setCashDiscountAgreementAccepted(userId, enabled)
            SaveWithCashType.SURCHARGE -> dao.setSurchargeAgreementAccepted(userId, enabled)
        }
    }

    override suspend fun setCashTypeEnabled(
        cashType: SaveWithCashType,
        enabled: Boolean
    ): Either<MidavoException, Unit> = either {
        val userId = currentUserIdUseCase.getCurrentUserId().bind()
        when (cashType) {
            // With the same cash type and value, this changes only the enabled flag that
            // observeCashType emits.
            SaveWithCashType.CASH_DISCOUNT -> dao.setCashDiscountEnabled(userId, enabled)
            SaveWithCashType.SURCHARGE -> dao.setSurchargeEnabled(userId, enabled)
        }
    }
}
