package com.valnetia.roamreaderunifiedapi.callback;

/* Stand-in for the reader SDK's LED-pairing answer (the SDK is not served): the user's choice. */
public interface LedPairingConfirmationCallback {
    void pairingConfirmed();

    void cancelled();

    void repeated();

    /** The sequence shown matches the reader's. */
    default void confirm() {
        pairingConfirmed();
    }
}
