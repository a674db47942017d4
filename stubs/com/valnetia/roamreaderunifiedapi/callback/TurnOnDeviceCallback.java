package com.valnetia.roamreaderunifiedapi.callback;

/* Stand-in for the reader SDK's power-on callback (the SDK is not served). */
public interface TurnOnDeviceCallback {
    void onSuccess();

    void onError(String message);

    void notSupported();
}
