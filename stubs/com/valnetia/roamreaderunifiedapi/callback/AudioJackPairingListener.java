package com.valnetia.roamreaderunifiedapi.callback;

/* Stand-in for the reader SDK's audio-jack pairing callback (the SDK is not served). */
public interface AudioJackPairingListener {
    void onPairConfirmation(String passkey, String formattedPasskey);

    void onPairSucceeded();

    void onPairFailed();
}
