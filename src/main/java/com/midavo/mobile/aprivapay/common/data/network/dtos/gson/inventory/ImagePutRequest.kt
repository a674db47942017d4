/*
 * Sends a list of InventoryImage models under the InventoryImages key, and data-class equality
 * compares the lists element by element.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryImage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ImagePutRequest(
  @SerializedName("InventoryImages") @Expose private val images: List<InventoryImage>
)
