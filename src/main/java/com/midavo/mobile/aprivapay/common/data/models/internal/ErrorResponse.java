/*
 * Holds an error code, message and log id parsed from JSON. The fields lack @Expose, so toJson
 * omits them, and code reads 0 when the key is absent.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse extends GsonObjectInterface {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    @SerializedName("LogID")
    private String logId;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getLogId() {
        return logId;
    }


}
