/*
 * Reads and accepts the cash-discount or surcharge agreement for the current user through a remote
 * service, returning each result as an Either with MidavoException on the left. Every call first
 * gets the service from fetchData and the security header and user id from getRemoteData, stopping
 * at the first Left. The request then runs on the network dispatcher, and a service error is
 * mapped together with the HTTP status code. Turning the setting on or off is handed to the
 * injected updateSaveWithCashSettings.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.datasource

import arrow.core.computations.either
import com.midavo.mobile.aprivapay.common.data.RemoteDataSource
import com.midavo.mobile.aprivapay.common.data.mappers.ErrorMapper
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.data.utils.withCoroutineContext
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.common.domain.usecases.GetRemoteDataUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.PLSaveWithCashService
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.dtos.CashDiscountAgreement
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.dtos.SurchargeAgreement
import kotlinx.coroutines.CoroutineDispatcher

class SaveWithCashRemoteDataSourceImpl(
    private val getRemoteData: GetRemoteDataUseCase,
    private val errorMapper: ErrorMapper,
    private val networkDispatcher: CoroutineDispatcher,
    connectivityHandler: NetworkConnectivityHandler,
    service: PLSaveWithCashService,
    private val updateSaveWithCashSettings: UpdateSaveWithCashSettings
) :
    RemoteDataSource<PLSaveWithCashService>(service, connectivityHandler),
    SaveWithCashRemoteDataSource {

    /**
     * Gives Right(true) only when the agreement's flag is exactly true, so a null flag and false
     * both give Right(false).
     */
    override suspend fun getShowSaveWithCashAgreement(type: SaveWithCashType) = either<MidavoException, Boolean> {
        val plService = fetchData().bind()
        val remoteData = getRemoteData().bind()

        // The HTTP response is kept beside the parsed body so that its status code can feed error
        // mapping below.
        val (httpResponse, serviceResponse) = withCoroutineContext(networkDispatcher) {
            when (type) {
                SaveWithCashType.CASH_DISCOUNT -> plService.getCashDiscountAgreement(
                    remoteData.securityHeader,
                    remoteData.userId
                )
                SaveWithCashType.SURCHARGE -> plService.getSurchargeAgreement(remoteData.securityHeader, remoteData.userId)
            }
        }

        // A Left from the service becomes a MidavoException built from the body error plus the
        // status code, and bind ends the block with it.
        val agreement = serviceResponse
            .mapLeft { errorMapper.mapError(it, httpResponse.code) }
            .bind()

        // Each cast expects the body type that belongs to the requested agreement type, for
        // example CashDiscountAgreement for CASH_DISCOUNT.
        when (type) {
            SaveWithCashType.CASH_DISCOUNT -> (agreement as CashDiscountAgreement).showCashDiscountAgreement == true
            SaveWithCashType.SURCHARGE -> (agreement as SurchargeAgreement).showSurchargeAgreement == true
        }
    }

    override suspend fun setSaveWithCash(
        type: SaveWithCashType,
        enabled: Boolean
    ) = updateSaveWithCashSettings()

    override suspend fun acceptSaveWithCashAgreement(type: SaveWithCashType) = either<MidavoException, Unit> {
        val plService = fetchData().bind()
        val remoteData = getRemoteData().bind()

        val (httpResponse, serviceResponse) = withCoroutineContext(networkDispatcher) {
            when (type) {
                SaveWithCashType.CASH_DISCOUNT -> plService.postCashDiscountAgreement(
                    remoteData.securityHeader,
                    remoteData.userId
                )
                SaveWithCashType.SURCHARGE -> plService.postSurchargeAgreement(remoteData.securityHeader, remoteData.userId)
            }
        }

        // Only the failure path matters here: bind turns a service error into this call's Left,
        // and a successful body is dropped.
        serviceResponse
            .mapLeft { errorMapper.mapError(it, httpResponse.code) }
            .bind()

        Unit
    }
}
