package com.valnetia.roamreaderunifiedapi.callback;

/* Stand-in for the reader SDK's release callback (the SDK is not served). */
public interface ReleaseHandler {
    void done();
}
