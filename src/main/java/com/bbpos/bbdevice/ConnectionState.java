/*
 * Process-wide connection status kept in static fields, so every holder sees the same flag, link
 * type, switch target and lock.
 */
package com.bbpos.bbdevice;

/**
 * BBDevice SDK helper the SDK files here rest on: whether a reader is connected, and over
 * which link. Plain logic, written from its users; DeviceController sets it.
 */
class ConnectionState {
    static final Object LOCK = new Object();
    /**
     * Both names refer to one monitor object, so synchronizing on either one excludes the other.
     */
    static final Object lock = LOCK;
    /**
     * Volatile, so readers see updates to the flag without taking the lock.
     */
    static volatile boolean connected;
    static DeviceController.ConnectionType connectionType = DeviceController.ConnectionType.BLUETOOTH_4;
    /** The link the reader should switch to (0 Bluetooth, 1 USB) and its address. */
    static int mode;
    static String address;

    static boolean isConnected() {
        return connected;
    }

    /** Ready for a command: connected. */
    static boolean isReady() {
        return connected;
    }

    static DeviceController.ConnectionType getConnectionType() {
        return connectionType;
    }
}
