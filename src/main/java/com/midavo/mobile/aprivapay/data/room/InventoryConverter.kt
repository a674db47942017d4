/*
 * Maps inventory items between the domain InventoryItem and the Room row DBInventoryItem in both
 * directions, one item or a whole list at a time. Price travels as the unscaled integer digits of
 * a Money amount and is read back using the User.currencyUnit decimal places. Excluded tax UUIDs
 * travel as one slash-joined string that the two private helpers write and parse. Both directions
 * read User (currencyUnit inbound, accountId outbound), so it must describe the current account
 * before converting.
 */
package com.midavo.mobile.aprivapay.data.room

import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.InventoryUtil
import java.math.BigDecimal
import java.math.BigInteger
import org.joda.money.Money

/**
 * Keeps no state of its own. In toInventoryItem, missingImage is true only when the item has an
 * image checksum and the file InventoryUtil gives for it does not exist; no checksum, or no file
 * object, gives false.
 */
object InventoryConverter {
    
    /**
     * A null string yields an empty set; empty entries, such as the one after a trailing "/", are skipped.
     */
    private fun parseSlashList(s: String?): HashSet<String> {
        return if (s != null) {
            HashSet(s.split("/").filter { it.isNotEmpty() })
        } else {
            HashSet()
        }
    }
    
    /**
     * Returns null for an empty collection, otherwise each entry followed by "/", so ["a","b"]
     * gives "a/b/", which parseSlashList reads back as {"a","b"}.
     */
    private fun joinWithSlash(collection: Collection<String>): String? {
        return if (collection.isEmpty()) {
            null
        } else {
            val buffer = StringBuilder()
            for (s in collection) {
                buffer.append(s).append("/")
            }
            // The trailing slash is kept on purpose; the parser drops the empty entry it produces.
            buffer.toString()
        }
    }

    /**
     * Price is held as the unscaled integer digits of the amount. Its scale comes from
     * User.currencyUnit decimal places, so "1999" with scale 2 reads as 19.99. A non-numeric price throws
     * NumberFormatException.
     */
    fun toInventoryItem(inventory: DBInventoryItem): InventoryItem = InventoryItem(
        title = inventory.name,
        description = inventory.description ?: "",
        amount = Money.of(User.currencyUnit, BigDecimal(BigInteger(inventory.price), User.currencyUnit.decimalPlaces)),
        isTaxable = inventory.isTaxable,
        imageCheckSum = inventory.imageCheckSum,
        localRevision = inventory.color,
        uid = inventory.uid,
        uom = inventory.unitOfMeasure,
        upcCode = inventory.upc,
        excludedTaxUUIDs = parseSlashList(inventory.excludedUUIDs),
        categoryUUID = inventory.categoryUUID,
        quantity = inventory.quantity,
        lowQtyThreshold = inventory.lowQtyThreshold,
        missingImage = inventory.imageCheckSum?.let { InventoryUtil.getImageFile(it) }
            ?.let { !it.exists() } ?: false,
    )

    /**
     * A null list yields an empty list and items keep their order; a price that fails to parse
     * aborts the whole conversion with its exception.
     */
    fun toInventoryItems(inventory: List<DBInventoryItem>?): MutableList<InventoryItem>{
        return ArrayList<InventoryItem>().apply {
            inventory?.forEach {
                this.add(toInventoryItem(it))
            }
        }
    }

    /**
     * Stores price as the unscaled digits, so 19.99 becomes "1999", the inverse of how
     * toInventoryItem reads it. needsImageUpload is true only when the item has an image checksum
     * and forUpload is set. The row's color column carries localRevision, and payliteAccountId
     * comes from User.accountId.
     */
    fun toDbInventoryItem(inventoryItem: InventoryItem, forUpload: Boolean): DBInventoryItem =
        DBInventoryItem(
            uid = inventoryItem.getUid(),
            payliteAccountId = User.accountId,
            name = inventoryItem.getTitle(),
            description = inventoryItem.getDescription(),
            price = inventoryItem.getAmount().amount.unscaledValue().toString(),
            isTaxable = inventoryItem.isTaxable(),
            upc = inventoryItem.upcCodeOrEmpty,
            imageCheckSum = inventoryItem.getImageCheckSum(),
            needsImageUpload = inventoryItem.getImageCheckSum() != null && forUpload,
            excludedUUIDs = joinWithSlash(inventoryItem.getExcludedTaxUUIDs()),
            unitOfMeasure = inventoryItem.getUom(),
            categoryUUID = inventoryItem.getCategoryUUID(),
            color = inventoryItem.getLocalRevision(),
            quantity = inventoryItem.getQuantity(),
            lowQtyThreshold = inventoryItem.getLowQtyThreshold(),
        )

    /**
     * Always converts with forUpload = false, so needsImageUpload is false for every item.
     */
    fun toDbInventoryItems(inventoryItems: List<InventoryItem>?): MutableList<DBInventoryItem> {
        // A null list yields an empty list.
        return ArrayList<DBInventoryItem>().apply {
            inventoryItems?.forEach {
                this.add(toDbInventoryItem(it, false))
            }
        }
    }

}
