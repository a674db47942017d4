/*
 * Pairs an UpdateMethod string with an optional quantity for a quantity update on an inventory
 * item.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateInventoryItemQuantityRequest(
    @SerializedName("UpdateMethod") @Expose val method: String,
    @SerializedName("Quantity") @Expose private val quantity: Int?
)
