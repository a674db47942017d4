/*
 * Room row for a category, linked to an account through payliteAccountId. The color is stored as
 * text.
 */
package com.midavo.mobile.aprivapay.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity
data class DBCategory(
    @ColumnInfo("uid") val uid: String,
    @ColumnInfo("payliteAccountId") val payliteAccountId: String,
    @ColumnInfo("name") val name: String,
    @ColumnInfo("color") val color: String
) {
}
