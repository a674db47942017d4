/*
 * Applies a chosen reader name by notifying the caller first and then selecting the device on the
 * screen.
 */
package com.midavo.mobile.aprivapay.settings

import android.bluetooth.BluetoothDevice

class ReaderNameChangedAction(
    private val name: String,
    private val currentName: String,
    private val onNameChanged: (String) -> Unit,
    private val screen: CardReaderScreen,
    private val device: BluetoothDevice
) : () -> Unit {
    override fun invoke() {
        // An unchanged name does nothing, so no redundant reselect happens.
        if (name != currentName) {
            onNameChanged.invoke(name)
            screen.selectDevice(name, device.address)
        }
    }
}
