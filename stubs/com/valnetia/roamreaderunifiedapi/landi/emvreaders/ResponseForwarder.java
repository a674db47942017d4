package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;

/* Stand-in (the reader SDK is not served): forwards a command's reply to the app's handler as a response map. */
class ResponseForwarder extends LandiReader.CommandResponseHandler {
    ResponseForwarder(DeviceResponseHandler handler) {
        super(handler);
    }
}
