/*
 * Callback contract for a request's outcome: an error code with optional text, the raw response
 * bytes, or a progress message.
 */
package com.valnetia.roamreaderunifiedapi.mobytap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResponseCallBack {

    void error(int errorNumber, @Nullable String error);

    void response(@NonNull byte[] response);

    void updateProgress(@NonNull String progressMsg);
}
