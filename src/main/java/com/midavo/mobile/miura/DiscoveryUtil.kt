/*
 * Returns the Bluetooth address of the first bonded device that MiuraController.isMiuraDevice
 * accepts, or null when there is no default adapter, the adapter is disabled, or no bonded device
 * matches.
 */
package com.midavo.mobile.miura

import android.bluetooth.BluetoothAdapter

import kotlin.jvm.JvmStatic

object DiscoveryUtil {
    @JvmStatic
    fun findFirstPairedMiuraDevice(): String? {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // No adapter on devices without Bluetooth
        if (adapter == null || !adapter.isEnabled) {
            return null
        }
        for (device in adapter.bondedDevices) {
            if (MiuraController.isMiuraDevice(device)) {
                return device.address
            }
        }
        return null
    }
}
