package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/* Stand-in for the reader SDK's connection strategy (the SDK is not served): how a link is opened. */
public interface ConnectionBehavior {
    void connect(CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, ConnectionCallback callback);
}
