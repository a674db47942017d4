/*
 * Reads the item's updated quantity, which is null when the reply lacks NewQuantity.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewQuantityResponse(
    @SerializedName("NewQuantity") @Expose val newQuantity: Int?
)
