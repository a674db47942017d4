/*
 * Answers a single connectivity question from the system ConnectivityManager, giving false when
 * the service or an active network is missing.
 */
package com.midavo.mobile.aprivapay.common.data.network.handlers

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

/**
 * Tells whether the device currently has a connected network.
 */
class NetworkConnectivityHandler @Inject constructor(private val context: Context) {

    /**
     * Uses the deprecated activeNetworkInfo, hence the suppression.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
