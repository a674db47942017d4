/*
 * Keeps the save-with-cash settings in step between a remote source and a local store, and tracks
 * whether each type's agreement was accepted in memory. Writes go through the base class's crud
 * with a remote lambda and a local lambda. Acceptance reads go through get with four lambdas:
 * local stream, cached flag, remote fetch and save. The two AtomicBoolean flags are shared by
 * acceptAgreement and getAcceptance, so an acceptance or a remote read changes what the cache step
 * later emits.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data

import com.midavo.mobile.aprivapay.common.data.Repository
import com.midavo.mobile.aprivapay.common.data.utils.emitAllRight
import com.midavo.mobile.aprivapay.common.data.utils.emitRight
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.settings.savewithcash.data.local.datasource.SaveWithCashLocalDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource.SaveWithCashRemoteDataSource
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.SaveWithCashRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import java.util.concurrent.atomic.AtomicBoolean

internal class SaveWithCashRepositoryImpl(
    private val remoteDataSource: SaveWithCashRemoteDataSource,
    private val localDataSource: SaveWithCashLocalDataSource,
    externalScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher
) : Repository(externalScope, defaultDispatcher), SaveWithCashRepository {

    /**
     * Acceptance per type held only in memory: each starts false and is lost with the instance,
     * and only acceptAgreement and getAcceptance touch them.
     */
    private val surchargeAccepted = AtomicBoolean(false)
    private val cashDiscountAccepted = AtomicBoolean(false)

    /**
     * The same type and flag go to both sources, so observeConfig, which reads the local enabled
     * flag, reflects the change.
     */
    override suspend fun saveConfig(saveWithCashType: SaveWithCashType, isEnabled: Boolean) =
        crud({
            remoteDataSource.setSaveWithCash(saveWithCashType, isEnabled).bind()
        }, {
            localDataSource.setCashTypeEnabled(saveWithCashType, isEnabled).bind()
        })

    /**
     * The stored details give the type and rate; the enabled flag of that type completes the
     * config. Nothing is emitted until details are stored.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun observeConfig(): Flow<SaveWithCashConfig> =
        localDataSource.observeUserDetails()
            .filterNotNull()
            .flatMapLatest { details ->
                localDataSource.observeCashType(details.saveWithCashType).map { enabled ->
                    SaveWithCashConfig(enabled, details.saveWithCashType, details.saveWithCashPercentageRate)
                }
            }

    override suspend fun acceptAgreement(saveWithCashType: SaveWithCashType) =
        crud({
            // Accepting posts the agreement, which clears the remote flag. getAcceptance reads a
            // cleared remote flag back as accepted, so the two paths agree.
            remoteDataSource.acceptSaveWithCashAgreement(saveWithCashType).bind()
        }, {
            // Only the accepted type's flag is set, and the other type keeps its last value.
            when (saveWithCashType) {
                SaveWithCashType.CASH_DISCOUNT -> cashDiscountAccepted.set(true)
                SaveWithCashType.SURCHARGE -> surchargeAccepted.set(true)
                else -> {

                }
            }

            // The local selection is stored as accepted, which is what the local stream in
            // getAcceptance then emits for this type.
            localDataSource.updateCashTypeSelection(saveWithCashType, true).bind()
        })

    override suspend fun getAcceptance(saveWithCashType: SaveWithCashType) =
        get({
            emitAllRight(localDataSource.observeCashType(saveWithCashType))
        }, {
            // The cached flag is emitted inverted, mirroring how the remote value is stored below
            val get = when (saveWithCashType) {
                SaveWithCashType.CASH_DISCOUNT -> cashDiscountAccepted.get()
                SaveWithCashType.SURCHARGE -> surchargeAccepted.get()
            }
            emitRight(!get)
        }, {
            // A true remote value means the agreement must still be shown, so that type is not yet
            // accepted.
            emit(remoteDataSource.getShowSaveWithCashAgreement(saveWithCashType))
        }, { isCashType ->
            val accepted = !isCashType

            // For example, if the remote call returns true, accepted is false and that type's flag
            // becomes false. The cache step later emits !false, which is true again and matches
            // the remote value.
            when (saveWithCashType) {
                SaveWithCashType.CASH_DISCOUNT -> cashDiscountAccepted.set(accepted)
                SaveWithCashType.SURCHARGE -> surchargeAccepted.set(accepted)
            }

            // The stored value is the acceptance, not the raw remote value, so the local stream
            // read in the first lambda carries acceptance.
            localDataSource.updateCashTypeSelection(saveWithCashType, accepted)
        })
}
