package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.data.Device;

/* Stand-in for the reader SDK's device-search callback (the SDK is not served). */
public interface SearchListener {
    void onDeviceDiscovered(Device device);

    void onDiscoveryComplete();
}
