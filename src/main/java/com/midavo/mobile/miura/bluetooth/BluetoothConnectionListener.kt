package com.midavo.mobile.miura.bluetooth

/**
 * Bluetooth-specific connection lifecycle callbacks. Implement to receive
 * notifications when the reader connects or disconnects.
 *
 * Additional message handling (decisions, status updates, errors, etc.)
 * is done through [com.midavo.mobile.miura.IMiuraListener].
 */
interface BluetoothConnectionListener {

    /**
     * Called when the reader connects.
     */
    fun readerConnected()

    /**
     * Called when the reader disconnects.
     */
    fun readerDisconnected()
}
