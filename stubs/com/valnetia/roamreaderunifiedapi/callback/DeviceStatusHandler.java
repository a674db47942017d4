package com.valnetia.roamreaderunifiedapi.callback;

/* Stand-in for the reader SDK's connection-status callback (the SDK is not served). */
public interface DeviceStatusHandler {
    void onConnected();

    void onDisconnected();

    void onError(String error);
}
