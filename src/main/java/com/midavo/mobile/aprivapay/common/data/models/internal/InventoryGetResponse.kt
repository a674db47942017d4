/*
 * Holds one inventory download as Gson parses it: the list of items and the server time stamp sent
 * with them.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

data class InventoryGetResponse(
    @SerializedName("InventoryItems")
    @Expose
    val items: List<InventoryItem>,

    @SerializedName("ServerGetTimeStamp")
    @Expose
    val serverSyncDate: Date
)
