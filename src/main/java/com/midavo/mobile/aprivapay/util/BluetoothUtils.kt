package com.midavo.mobile.aprivapay.util

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.util.extensions.getBluetoothManager
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper

object BluetoothUtils {
    /**
     * @return TRUE if this device requires the missing and required [Manifest.permission.BLUETOOTH_CONNECT]
     * permission to work with Bluetooth properly (otherwise a [SecurityException] might be thrown)
     */
    fun needsBluetoothPermission(context: Context = Application.instance.applicationContext) =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionHelper.hasBluetoothConnectPermission(context)

    /**
     * Returns null when the adapter is missing or BLUETOOTH_CONNECT is still needed, since reading
     * bonded devices would otherwise risk a SecurityException.
     */
    fun getBondedDevices(context: Context): Set<BluetoothDevice>? {
        val bluetoothManager = context.getBluetoothManager()
        val adapter = bluetoothManager?.adapter
        return if (!needsBluetoothPermission(context) && adapter != null) adapter.bondedDevices else null
    }

    /**
     * @return true if [Bluetooth Adapter](https://developer.android.com/guide/topics/connectivity/bluetooth#java)
     * is not null and enabled
     */
    fun isBluetoothEnabled(context: Context): Boolean {
        val bluetoothManager = context.getBluetoothManager()
        return bluetoothManager?.adapter?.isEnabled == true
    }
}
