package com.valnetia.roamreaderunifiedapi.constants;

/* Stand-in for the reader SDK's PairingBluetoothMode (the SDK is not served). */
public enum PairingBluetoothMode {
    JustWorks(0, false),
    PinCode(1, true),
    Passkey(2, true);

    public final int value;
    public final boolean codePinManagement;

    PairingBluetoothMode(int value, boolean codePinManagement) {
        this.value = value;
        this.codePinManagement = codePinManagement;
    }
}
