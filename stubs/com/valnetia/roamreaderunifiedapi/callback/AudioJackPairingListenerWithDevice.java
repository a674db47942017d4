package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.data.Device;

/* Stand-in for the reader SDK's audio-jack pairing callback that names the device (the SDK is not served). */
public interface AudioJackPairingListenerWithDevice {
    void onPairConfirmation(String passkey, String formattedPasskey, Device device);

    void onPairSucceeded(Device device);

    void onPairFailed();
}
