/*
 * Holds the ServerSyncDate from a response; when parsed through JsonUtil.fromJson, the value goes
 * through the registered Date deserializer.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class InventoryPutResponse {

    @Expose
    @SerializedName("ServerSyncDate")
    public Date mServerSyncDate;

    public Date getServerSyncDate() {
        return mServerSyncDate;
    }
}
