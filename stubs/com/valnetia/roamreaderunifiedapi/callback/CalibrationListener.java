package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.constants.CalibrationResult;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;

/* Stand-in for the reader SDK's audio-link calibration callback (the SDK is not served). */
public interface CalibrationListener {
    void onComplete(CalibrationResult result, CalibrationParameters parameters);

    void onInformation(String information);

    void onProgress(double progress);
}
