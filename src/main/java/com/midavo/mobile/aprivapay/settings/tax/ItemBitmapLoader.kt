/*
 * Loads an inventory item's image file into a bitmap state, but only when the file exists.
 */
package com.midavo.mobile.aprivapay.settings.tax

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.util.InventoryUtil

internal class ItemBitmapLoader(
    private val item: InventoryItem,
    private val state: MutableState<Bitmap?>
) {
    fun load() {
        val file = InventoryUtil.imageFile(item)
        // With no file, the state keeps its current bitmap, and a failed decode yields null.
        if (file != null && file.exists()) {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            TaxDetailScreen.updateBitmap(state, bitmap)
        }
    }
}
