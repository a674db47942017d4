/*
 * Room row for one inventory item, linked to an account through payliteAccountId. The price is
 * stored as text, and excludedUUIDs is a single string. categoryUUID points at DBCategory.uid.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The ColumnInfo names fix the stored column names. Renaming a property therefore leaves the
 * schema unchanged.
 */
@Entity
data class DBInventoryItem(
    @ColumnInfo("uid") val uid: String,
    @ColumnInfo("payliteAccountId") val payliteAccountId: String,
    @ColumnInfo("name") val name: String,
    @ColumnInfo("description") val description: String?,
    @ColumnInfo("price") val price: String,
    @ColumnInfo("isTaxable") val isTaxable: Boolean,
    @ColumnInfo("upc") val upc: String?,
    @ColumnInfo("imageCheckSum") val imageCheckSum: String?,
    @ColumnInfo("needsImageUpload") val needsImageUpload: Boolean,
    @ColumnInfo("excludedUUIDs") val excludedUUIDs: String?,
    @ColumnInfo("unitOfMeasure") val unitOfMeasure: String?,
    @ColumnInfo("categoryUUID") val categoryUUID: String?,
    @ColumnInfo("color") val color: Int?,
    @ColumnInfo("quantity") val quantity: Int?,
    @ColumnInfo("lowQtyThreshold") val lowQtyThreshold: Int?
)
