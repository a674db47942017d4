/*
 * Carries the fields needed to create an inventory item, each written under the JSON key in its
 * SerializedName. The secondary constructor copies them from an InventoryItem. Both equals and
 * hashCode cover all ten fields, so instances can be compared or used as hash keys by value.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.midavo.mobile.aprivapay.common.data.models.internal.GsonObjectInterface
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.money.Money

class CreateInventoryItemRequest(
    @SerializedName("Title") @Expose private val title: String,
    @SerializedName("Description") @Expose private val description: String,
    @SerializedName("ItemAmount") @Expose private val amount: Money,
    @SerializedName("IsTaxable") @Expose private val isTaxable: Boolean,
    @SerializedName("UnitMeasurement") @Expose private val uom: String?,
    @SerializedName("UPC") @Expose private val upcCode: String?,
    @SerializedName("ExcludedTaxUniqueIdentifiers") @Expose private val excludedTaxUUIDs: HashSet<String>,
    @SerializedName("CategoryUniqueIdentifier") @Expose private val categoryUUID: String?,
    @SerializedName("Quantity") @Expose private val quantity: Int?,
    @SerializedName("LowQuantityAlertThreshold") @Expose private val lowQtyThreshold: Int?
) : GsonObjectInterface() {

    /**
     * Maps InventoryItem getters one to one, except that the UPC comes from upcCodeOrEmpty rather
     * than a plain getter.
     */
    constructor(inventoryItem: InventoryItem)
            : this(
        title = inventoryItem.getTitle(),
        description= inventoryItem.getDescription(),
        amount = inventoryItem.getAmount(),
        isTaxable = inventoryItem.isTaxable(),
        uom = inventoryItem.getUom(),
        upcCode = inventoryItem.upcCodeOrEmpty,
        excludedTaxUUIDs = inventoryItem.getExcludedTaxUUIDs(),
        categoryUUID = inventoryItem.getCategoryUUID(),
        quantity = inventoryItem.getQuantity(),
        lowQtyThreshold = inventoryItem.getLowQtyThreshold())

    /**
     * Checks identity first, then type, then every field in declaration order, returning false at
     * the first mismatch. Nullable fields compare equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateInventoryItemRequest) return false

        if (title != other.title)
            return false
        if (description != other.description)
            return false
        if (amount != other.amount)
            return false
        if (isTaxable != other.isTaxable)
            return false
        if (uom != other.uom)
            return false
        if (upcCode != other.upcCode)
            return false
        // HashSet equality ignores order, so two sets with the same UUIDs match however they were
        // filled.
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
     * Folds the same ten fields with multiplier 31, and a null adds 0. If title hashes to 1 and
     * description to 2, the result after two steps is 31 * 1 + 2 = 33, and Int arithmetic wraps on
     * overflow. Any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + isTaxable.hashCode()
        result = 31 * result + (uom?.hashCode() ?: 0)
        result = 31 * result + (upcCode?.hashCode() ?: 0)
        result = 31 * result + excludedTaxUUIDs.hashCode()
        result = 31 * result + (categoryUUID?.hashCode() ?: 0)
        result = 31 * result + (quantity?.hashCode() ?: 0)
        result = 31 * result + (lowQtyThreshold?.hashCode() ?: 0)
        return result
    }
}
