/*
 * Selects the first listed device whose name matches the stored name, passing that device's
 * address to the screen.
 */
package com.midavo.mobile.aprivapay.settings

import android.bluetooth.BluetoothDevice

class SelectDeviceByNameAction(
    private val devices: List<BluetoothDevice>,
    private val name: String,
    private val screen: CardReaderScreen
) : () -> Unit {
    override fun invoke() {
        val device = devices.find { it.name == name }
        // If no device matches, nothing is selected.
        if (device != null) {
            screen.selectDevice(name, device.address)
        }
    }
}
