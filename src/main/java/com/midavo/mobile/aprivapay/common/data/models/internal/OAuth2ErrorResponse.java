package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Container for OAuth2 error data returned in the JSON response of an OAuth2 endpoint. The data is returned as JSON
 * with {@link com.google.gson.annotations.SerializedName} annotations marking fields for deserialization.
 */
public class OAuth2ErrorResponse {
    /**
     * Standard OAuth2 error field; its value is looked up through OAuth2Error.getErrorByValue.
     */
    @SerializedName("error")
    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "OAuth2ErrorResponse [error=" + error + ", errorDescription=" + errorDescription + "]";
    }
}
