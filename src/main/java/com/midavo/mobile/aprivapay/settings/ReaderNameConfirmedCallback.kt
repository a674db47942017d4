/*
 * Runs the same name-change step as a Boolean callback: the argument is ignored, and a differing
 * name is reported, then selected with the device address.
 */
package com.midavo.mobile.aprivapay.settings

import android.bluetooth.BluetoothDevice

class ReaderNameConfirmedCallback(
    private val name: String,
    private val currentName: String,
    private val onNameChanged: (String) -> Unit,
    private val screen: CardReaderScreen,
    private val device: BluetoothDevice
) : (Boolean) -> Unit {
    override fun invoke(unusedSnackbar: Boolean) {
        if (name != currentName) {
            onNameChanged.invoke(name)
            screen.selectDevice(name, device.address)
        }
    }
}
