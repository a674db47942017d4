package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.midavo.mobile.aprivapay.common.data.models.internal.OldInventoryItem

/**
 * Sends the whole inventory list in one put.
 */
data class InventoryPutRequest(
    @SerializedName("InventoryItems") @Expose val items: List<OldInventoryItem>
)
