package com.landicorp.liu.comm.api;

/* Stand-in for the reader link library's Bluetooth link parameter (the library is not served). */
public class BluetoothCommParam {
    private final short value;

    public BluetoothCommParam(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
