package com.valnetia.roamreaderunifiedapi.data;

import com.landicorp.emv.comm.api.CommParameter;

/* Stand-in for the reader SDK's CalibrationParameters (the SDK is not served): link parameters. */
public class CalibrationParameters {
    private final CommParameter params;

    public CalibrationParameters(CommParameter params) {
        this.params = params;
    }

    public CommParameter getParams() {
        return params;
    }
}
