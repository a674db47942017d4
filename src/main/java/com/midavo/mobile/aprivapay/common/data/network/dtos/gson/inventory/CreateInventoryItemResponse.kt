package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Server response to a created inventory item: the identifier the server gave it.
 */
data class CreateInventoryItemResponse(
    @SerializedName("UniqueIdentifier") @Expose val uid: String
)
