/*
 * Flattens an InventoryItem into properties that Gson writes under the exposed names, for the bulk
 * inventory put. The secondary constructor is the conversion path and reads each value through the
 * item's getters once. The image checksum, unit, category, quantity and threshold stay null when
 * the item has none, while the UPC is always a string.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.money.Money

/**
 * The flat wire form of an inventory item used by the bulk inventory put, copied from an
 * [InventoryItem].
 */
class OldInventoryItem(
    @SerializedName("Title") @Expose val title: String,
    @SerializedName("Description") @Expose val description: String,
    @SerializedName("ItemAmount") @Expose val amount: Money,
    @SerializedName("IsTaxable") @Expose val isTaxable: Boolean,
    @SerializedName("ImageMd5CheckSum") @Expose val imageCheckSum: String?,
    @SerializedName("UniqueIdentifier") @Expose val uid: String,
    @SerializedName("UnitMeasurement") @Expose val uom: String?,
    @SerializedName("UPC") @Expose val upcCode: String,
    @SerializedName("ExcludedTaxUniqueIdentifiers") @Expose val excludedTaxUUIDs: List<String>,
    @SerializedName("CategoryUniqueIdentifier") @Expose val categoryUUID: String?,
    @SerializedName("Quantity") @Expose val quantity: Int?,
    @SerializedName("LowQuantityAlertThreshold") @Expose val lowQtyThreshold: Int?,
) : GsonObjectInterface() {

    /**
     * Copies one InventoryItem. toList builds a separate list of the excluded tax ids, so the list
     * sent does not follow later changes to the item's own collection, and upcCodeOrEmpty supplies
     * the non-null UPC this form requires.
     */
    constructor(item: InventoryItem) : this(
        title = item.getTitle(),
        description = item.getDescription(),
        amount = item.getAmount(),
        isTaxable = item.isTaxable(),
        imageCheckSum = item.getImageCheckSum(),
        uid = item.getUid(),
        uom = item.getUom(),
        upcCode = item.upcCodeOrEmpty,
        excludedTaxUUIDs = item.getExcludedTaxUUIDs().toList(),
        categoryUUID = item.getCategoryUUID(),
        quantity = item.getQuantity(),
        lowQtyThreshold = item.getLowQtyThreshold(),
    )
}
