package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.Map;

/* Stand-in for the reader SDK's TransactionManager contract (the SDK is not served). */
public interface TransactionManager {
    /** Runs the command named by Parameter.Command with the other entries as its data. */
    void sendCommand(Map<Parameter, Object> parameters, DeviceResponseHandler handler);
}
