package com.midavo.mobile.aprivapay.common.data

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.midavo.mobile.aprivapay.common.data.network.handlers.NetworkConnectivityHandler
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

/**
 * Provides the data only while the network is available.
 */
abstract class RemoteDataSource<T>(private val data: T, private val connectivityHandler: NetworkConnectivityHandler) {

    /**
     * Returns the data if the network is connected, otherwise a NetworkUnavailableException.
     */
    fun fetchData(): Either<MidavoException, T> = when (connectivityHandler.isConnected()){
        // The held data is never returned while the connectivity handler reports no connection.
        false -> MidavoException.NetworkUnavailableException.left()
        true -> data.right()
    }
}
