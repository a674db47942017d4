package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.Map;

/* Stand-in for the reader SDK's response callback (the SDK is not served). */
public interface DeviceResponseHandler {
    void onResponse(Map<Parameter, Object> data);

    void onProgress(ProgressMessage progressMessage, String detail);
}
