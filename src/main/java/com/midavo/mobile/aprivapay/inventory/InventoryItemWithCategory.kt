/*
 * Pairs an inventory item with its optional category and identifies the pair by the item's uid, so
 * pairs compare by item.
 */
package com.midavo.mobile.aprivapay.inventory

import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.domain.models.Unique

data class InventoryItemWithCategory(
    val category: Category?,
    val inventoryItem: InventoryItem
) : Unique {

    // The Unique key is the Item unique key
    override val uniqueId: String
        get() = inventoryItem.getUid()
}
