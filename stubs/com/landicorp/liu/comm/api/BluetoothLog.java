package com.landicorp.liu.comm.api;

/* Stand-in for the reader link library's Bluetooth log switch (the library is not served). */
public final class BluetoothLog {
    private static boolean enabled;

    private BluetoothLog() {
    }

    public static void setBluetoothLog(boolean enable) {
        enabled = enable;
    }

    public static boolean isBluetoothLogEnabled() {
        return enabled;
    }
}
