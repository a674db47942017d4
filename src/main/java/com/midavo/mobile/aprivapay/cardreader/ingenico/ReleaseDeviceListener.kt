/*
 * Handles a reader response map by releasing the given DeviceManager on every call. The map's
 * contents are never read.
 */
package com.midavo.mobile.aprivapay.cardreader.ingenico

import com.valnetia.roamreaderunifiedapi.DeviceManager
import com.valnetia.roamreaderunifiedapi.constants.Parameter

class ReleaseDeviceListener(private val deviceManager: DeviceManager) : (Map<Parameter, Any?>) -> Unit {

    override fun invoke(map: Map<Parameter, Any?>) = releaseDeviceOnDisconnect(map)

    @Suppress("UNUSED_PARAMETER")
    private fun releaseDeviceOnDisconnect(map: Map<Parameter, Any?>) {
        deviceManager.release()
    }
}
