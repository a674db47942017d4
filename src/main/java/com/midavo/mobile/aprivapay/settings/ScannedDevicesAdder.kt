/*
 * Merges each batch of scanned Bluetooth devices into one shared list and reports the whole list
 * after every batch. getBluetoothDeviceList passes an instance of this class to the BBPOS scan as
 * its callback.
 */
package com.midavo.mobile.aprivapay.settings

import android.bluetooth.BluetoothDevice

internal class ScannedDevicesAdder(
    private val onDevicesUpdated: (ArrayList<BluetoothDevice>) -> Unit,
    private val deviceList: ArrayList<BluetoothDevice>
    ) : (List<BluetoothDevice>) -> Unit {

    override operator fun invoke(p1: List<BluetoothDevice>) {
        addNewDevices(p1)
    }

    fun addNewDevices(newDevices: List<BluetoothDevice>) {
        // deviceList itself is mutated, not copied, so the caller's list grows and the same
        // instance is passed to onDevicesUpdated.
        for (device in newDevices) {
            // contains() skips devices already present, so repeated scan results are not
            // duplicated; lookup is linear per device.
            if (!deviceList.contains(device)) {
                deviceList.add(device)
            }
        }
        // Runs even when a batch adds nothing, so every scan result leads to an update.
        this.onDevicesUpdated(deviceList)
    }

}
