package com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors;

import com.valnetia.roamreaderunifiedapi.communicationadapter.CommunicationAdapterInterface;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;

/* Stand-in (the reader SDK is not served): opens the link over the Bluetooth channel. */
public class BTConnectionBehavior implements ConnectionBehavior {
    @Override
    public void connect(CommunicationAdapterInterface adapter, DeviceConnectionInfo connectionInfo, ConnectionCallback callback) {
        if (connectionInfo != null) {
            connectionInfo.setCommunicationChannel(1);
        }
        adapter.open(connectionInfo, callback);
    }
}
