/*
 * Pairs a unique identifier with a timestamp for Gson under the UniqueIdentifier and TimeStamp
 * keys; both are set once in the constructor, and there are no accessors.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RevTransactionData extends GsonObjectInterface {

    @Expose
    @SerializedName("UniqueIdentifier")
    private String uid;

    @Expose
    @SerializedName("TimeStamp")
    private Date timestamp;

    public RevTransactionData(String theUid, Date theTimestamp) {
        super();
        uid = theUid;
        timestamp = theTimestamp;
    }

}
