/*
 * Carries the editable fields of an existing inventory item, each sent under its SerializedName
 * key. It has the create request's fields plus HasImage, filled by the secondary constructor from
 * an InventoryItem. Both equals and hashCode cover all eleven fields, so value comparison and
 * hashing agree.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.midavo.mobile.aprivapay.common.data.models.internal.GsonObjectInterface
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.money.Money

class UpdateInventoryItemRequest(
    @SerializedName("Title") @Expose private val title: String,
    @SerializedName("Description") @Expose private val description: String,
    @SerializedName("ItemAmount") @Expose private val amount: Money,
    @SerializedName("IsTaxable") @Expose private val isTaxable: Boolean,
    @SerializedName("HasImage") @Expose private val hasImage: Boolean,
    @SerializedName("UnitMeasurement") @Expose private val uom: String?,
    @SerializedName("UPC") @Expose private val upcCode: String?,
    @SerializedName("ExcludedTaxUniqueIdentifiers") @Expose private val excludedTaxUUIDs: HashSet<String>,
    @SerializedName("CategoryUniqueIdentifier") @Expose private val categoryUUID: String?,
    @SerializedName("Quantity") @Expose private val quantity: Int?,
    @SerializedName("LowQuantityAlertThreshold") @Expose private val lowQtyThreshold: Int?
) : GsonObjectInterface() {

    /**
     * HasImage takes the item's hasImageCheckSum flag, and the UPC comes from upcCodeOrEmpty.
     * Every other field maps straight from its getter.
     */
    constructor(inventoryItem: InventoryItem)
            : this(
        title = inventoryItem.getTitle(),
        description= inventoryItem.getDescription(),
        amount = inventoryItem.getAmount(),
        isTaxable = inventoryItem.isTaxable(),
        hasImage = inventoryItem.hasImageCheckSum,
        uom = inventoryItem.getUom(),
        upcCode = inventoryItem.upcCodeOrEmpty,
        excludedTaxUUIDs = inventoryItem.getExcludedTaxUUIDs(),
        categoryUUID = inventoryItem.getCategoryUUID(),
        quantity = inventoryItem.getQuantity(),
        lowQtyThreshold = inventoryItem.getLowQtyThreshold())

    /**
     * Returns early on identity, rejects other types, then compares the eleven fields in
     * declaration order and stops at the first mismatch. Two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateInventoryItemRequest) return false

        if (title != other.title)
            return false
        if (description != other.description)
            return false
        if (amount != other.amount)
            return false
        if (isTaxable != other.isTaxable)
            return false
        // A request whose only difference is the image flag still compares unequal.
        if (hasImage != other.hasImage)
            return false
        if (uom != other.uom)
            return false
        if (upcCode != other.upcCode)
            return false
        if (excludedTaxUUIDs != other.excludedTaxUUIDs)
            return false
        if (categoryUUID != other.categoryUUID)
            return false
        if (quantity != other.quantity)
            return false
        if (lowQtyThreshold != other.lowQtyThreshold)
            return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, with 0 for a
     * null. If title hashes to 1 and description to 2, the value is 33 after two steps, and Int
     * arithmetic wraps on overflow. A field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + isTaxable.hashCode()
        result = 31 * result + hasImage.hashCode()
        result = 31 * result + (uom?.hashCode() ?: 0)
        result = 31 * result + (upcCode?.hashCode() ?: 0)
        result = 31 * result + excludedTaxUUIDs.hashCode()
        result = 31 * result + (categoryUUID?.hashCode() ?: 0)
        result = 31 * result + (quantity?.hashCode() ?: 0)
        result = 31 * result + (lowQtyThreshold?.hashCode() ?: 0)
        return result
    }
}
