/*
 * Handles a finished Bluetooth device scan by clearing the loading flag and publishing the found
 * devices to Compose state.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.runtime.MutableState
import android.bluetooth.BluetoothDevice

class DevicesFoundCallback(
    private val devicesState: MutableState<List<BluetoothDevice>>,
    private val loadingState: MutableState<Boolean>
) : (List<BluetoothDevice>) -> Unit {

    override fun invoke(devices: List<BluetoothDevice>) {
        loadingState.setLoadingDeviceList(false)
        // An empty result keeps the previously shown list.
        if (devices.isNotEmpty()) {
            devicesState.value = devices
        }
    }
}
