package com.landicorp.emv.comm.api;

/* Stand-in for the reader link library's calibration callback (the library is not served). */
public interface CalibrateParamCallback {
    void onComplete(int result, CommParameter parameter);

    void onInformation(String information);

    void onProgress(double progress);
}
