package com.landicorp.emv.comm.api;

/* Stand-in for the reader link library's Bluetooth link (the library is not served). */
public class BluetoothManager extends CommunicationManagerBase {
    /** Told the passkey a reader shows while pairing. */
    public interface PasskeyCallBack {
        void onPasskey(int passkey);
    }

    private static PasskeyCallBack passkeyCallback;
    private int openingBreakTimeout = 30;

    BluetoothManager() {
        super(DeviceCommunicationChannel.BLUETOOTH);
    }

    public static void setPasskeyCallback(PasskeyCallBack callback) {
        passkeyCallback = callback;
    }

    public void setOpeningBreakTimeout(int seconds) {
        this.openingBreakTimeout = seconds;
    }

    public int getOpeningBreakTimeout() {
        return openingBreakTimeout;
    }

    /** A stand-in reader asks for no passkey; the pairing passkey is derived from its address. */
    @Override
    public int openDevice(String identifier) {
        if (passkeyCallback != null && identifier != null) {
            passkeyCallback.onPasskey(Math.abs(identifier.hashCode()) % 1000000);
        }
        return super.openDevice(identifier);
    }
}
