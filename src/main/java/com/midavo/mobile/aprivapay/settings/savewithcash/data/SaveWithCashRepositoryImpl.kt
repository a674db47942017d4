package com.midavo.mobile.aprivapay.settings.savewithcash.data

import com.midavo.mobile.aprivapay.common.data.Repository
import com.midavo.mobile.aprivapay.common.data.utils.emitValue
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emitAll
import java.util.concurrent.atomic.AtomicBoolean

internal class SaveWithCashRepositoryImpl(
    private val remoteDataSource: SaveWithCashRemoteDataSource,
    private val localDataSource: SaveWithCashLocalDataSource,
    externalScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher
) : Repository(externalScope, defaultDispatcher), SaveWithCashRepository {

    /**
     * Acceptance per type, held in memory. Both start false, so the cached path reports "not
     * accepted" until an agreement or a remote read sets them.
     */
    private val surchargeAccepted = AtomicBoolean(false)
    private val cashDiscountAccepted = AtomicBoolean(false)

    override suspend fun updateSaveWithCashEnabled(type: SaveWithCashType, enabled: Boolean) =
        crud({
            remoteDataSource.setSaveWithCash(type, enabled).bind()
        }, {
            localDataSource.setCashTypeEnabled(type, enabled).bind()
        })

    override fun observeConfig() =
        localDataSource.observeUserDetails()

    override suspend fun acceptSaveWithCashAgreement(type: SaveWithCashType) =
        crud({
            // Accepting clears the remote save-with-cash flag. getSaveWithCashAcceptance reads a
            // cleared remote flag back as accepted, so the two paths agree.
            remoteDataSource.clearSaveWithCash(type).bind()
        }, {
            when (type) {
                SaveWithCashType.CASH_DISCOUNT -> cashDiscountAccepted.set(true)
                SaveWithCashType.SURCHARGE -> surchargeAccepted.set(true)
                else -> {

                }
            }

            // The local selection is written as true to match the in-memory flag set just above.
            localDataSource.updateCashTypeSelection(type, true).bind()
        })

    override suspend fun getSaveWithCashAcceptance(type: SaveWithCashType) =
        get({
            emitAll(localDataSource.observeCashType(type))
        }, {
            // The cached flag is emitted inverted, mirroring how the remote value is stored below
            val get = when (type) {
                SaveWithCashType.CASH_DISCOUNT -> cashDiscountAccepted.get()
                SaveWithCashType.SURCHARGE -> surchargeAccepted.get()
            }
            emitValue(!get)
        }, {
            emit(remoteDataSource.getSaveWithCash(type))
        }, { isCashType ->
            val accepted = !isCashType

            // Only these two types update the in-memory flags. The cached read above handles the
            // same two types.
            when (type) {
                SaveWithCashType.CASH_DISCOUNT -> cashDiscountAccepted.set(accepted)
                SaveWithCashType.SURCHARGE -> surchargeAccepted.set(accepted)
            }

            localDataSource.updateCashTypeSelection(type, accepted)
        })
}
