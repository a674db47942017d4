/*
 * Room result that pairs an inventory row with the category whose uid equals the row's
 * categoryUUID.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.Embedded
import androidx.room.Relation
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.util.Util

data class DBInventoryItemWithCategory(
    @Embedded(prefix = "invItem_") val inventoryItem : DBInventoryItem,
    @Relation(
        parentColumn = "categoryUUID",
        entityColumn = "uid")
    val category: DBCategory?
){

    fun toInventoryItemWithCategory(): InventoryItemWithCategory {
        val ii: InventoryItem = InventoryConverter.toInventoryItem(inventoryItem)
        // The item changes only when a category with a color exists. The color is parsed, with
        // -6381922 used when it cannot be parsed, and passed to setLocalRevision. A missing
        // category leaves the item as converted.
        category?.color?.let {
            ii.setLocalRevision(
                Util.parseColorOrDefault(
                    it,
                    -6381922
                )
            )
        }
        // Null when no category matched, so the result carries a null category.
        val cat: Category? = CategoryConverter.toCategory(category)
        return InventoryItemWithCategory(cat, ii)
    }
}
