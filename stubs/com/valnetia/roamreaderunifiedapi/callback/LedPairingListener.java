package com.valnetia.roamreaderunifiedapi.callback;

import java.util.List;

/*
 * Stand-in for the reader SDK's simpler LED-pairing callback (the SDK is not served): only the
 * confirmation is asked for; the outcomes are ignored.
 */
public interface LedPairingListener extends LedPairingCallback {
    void confirmPairing(List<Integer> ledSequence, LedPairingConfirmationCallback confirmationCallback);

    @SuppressWarnings("unchecked")
    @Override
    default void confirmLedSequence(List structure, LedPairingConfirmationCallback respond) {
        confirmPairing(structure, respond);
    }

    @Override
    default void notSupported() {
    }

    @Override
    default void success() {
    }

    @Override
    default void fail() {
    }

    @Override
    default void canceled() {
    }
}
