/*
 * Carries a unique identifier and a timestamp, fixed at construction, for Gson to write under the
 * keys UniqueIdentifier and TimeStamp; with no getters, only serialization reads them.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AckTransactionData extends GsonObjectInterface {
    @Expose
    @SerializedName("UniqueIdentifier")
    private String uid;

    @Expose
    @SerializedName("TimeStamp")
    private Date timestamp;

    public AckTransactionData(String uid, Date timestamp) {
        this.uid = uid;
        this.timestamp = timestamp;
    }
}
