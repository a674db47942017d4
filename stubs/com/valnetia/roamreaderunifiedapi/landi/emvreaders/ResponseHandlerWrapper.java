package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;

/* Stand-in (the reader SDK is not served): wraps the app's handler as a command callback. */
class ResponseHandlerWrapper extends LandiReader.CommandResponseHandler {
    ResponseHandlerWrapper(DeviceResponseHandler handler) {
        super(handler);
    }
}
