package com.valnetia.roamreaderunifiedapi.callback;

import java.util.List;

/* Stand-in for the reader SDK's LED-pairing callback (the SDK is not served). */
public interface LedPairingCallback {
    void confirmLedSequence(List structure, LedPairingConfirmationCallback respond);

    void notSupported();

    void success();

    void fail();

    void canceled();
}
