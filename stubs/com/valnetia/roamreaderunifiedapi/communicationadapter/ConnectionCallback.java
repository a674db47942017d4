package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;

/* Stand-in for the reader SDK's link callback (the SDK is not served). */
public interface ConnectionCallback {
    void onOpenSuccess();

    void onOpenError(DeviceStatus deviceStatus);

    void onClose(String reason);
}
