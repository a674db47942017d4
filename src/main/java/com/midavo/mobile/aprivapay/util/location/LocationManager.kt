/*
 * Contract for location sources: start and stop updates, and publish fixes through locationData.
 */
package com.midavo.mobile.aprivapay.util.location

import android.location.Location
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx

interface LocationManager {
    fun start()
    fun stop()
    val locationData: MutableLiveDataKtx<Location>
}
