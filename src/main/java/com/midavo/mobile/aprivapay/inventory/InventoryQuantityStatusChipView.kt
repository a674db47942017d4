/*
 * Shows an inventory item's quantity as a chip that takes no clicks or focus, colored by stock
 * status. Setting value stores the item and restyles the chip at once. The constructor styles it
 * once with an empty placeholder item, so it has text before any value is set.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.chip.Chip

class InventoryQuantityStatusChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.midavo.mobile.miura.R.attr.chipStyle
) : Chip(context, attrs, defStyleAttr) {

    private var inventoryItem: InventoryItem = InventoryItem("")

    var value: InventoryItem
        get() = inventoryItem
        set(value) {
            inventoryItem = value
            applyStatus(value)
        }

    init {
        isClickable = false
        isEnabled= true
        isFocusable = false
        isFocusableInTouchMode = false
        applyStatus(inventoryItem)
    }

    private fun applyStatus(item: InventoryItem) {
        // A null quantity is shown as "0" in the formatted string.
        val quantityString = resources.getString(R.string.Quantity_QUANTITY, item.getQuantity() ?: "0")
        // Out of stock is tested before low stock, so an item flagged as both gets the red style;
        // every other item is green.
        when {
            item.isOutOfStock -> {
                text = quantityString
                setChipBackgroundColorResource(R.color.red_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.instance.resources,
                                                R.color.red_status_text_color,
                                                null))
            }
            item.isLowStock -> {
                text = quantityString
                setChipBackgroundColorResource(R.color.yellow_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.instance.resources,
                                                R.color.yellow_status_text_color,
                                                null))
            }
            else-> {
                text = quantityString
                    setChipBackgroundColorResource(R.color.green_status_background_color)
                    setTextColor(ResourcesCompat.getColor(Application.instance.resources,
                                                R.color.green_status_text_color,
                                                null))
                }

        }
        // Drawable alpha runs from 0 to 255, so 65 makes the chip background about a quarter
        // opaque.
        background.alpha = 65
    }

}
