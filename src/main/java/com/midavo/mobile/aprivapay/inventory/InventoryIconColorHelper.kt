/*
 * Caches one DefaultInventoryIcon per key and rebuilds it when the requested height differs from
 * the cached icon's height.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.res.Resources

object InventoryIconColorHelper {
    private val iconCache = HashMap<Int, DefaultInventoryIcon>()

    @JvmStatic
    fun getDefaultIcon(res: Resources, key: Int, height: Int, color: Int): DefaultInventoryIcon {
        var icon = iconCache[key]

        when {
            icon == null -> {
                icon = DefaultInventoryIcon(res, key, height, color)
                iconCache[key] = icon
            }
            // Only height triggers a rebuild: an icon cached at 48 and requested at 64 replaces
            // the entry, while a new color at the same height returns the old icon.
            icon.intrinsicHeight != height -> {
                icon = DefaultInventoryIcon(res, key, height, color)
                iconCache[key] = icon
            }
            else ->{
                // Cached icon already has the requested height
            }
        }
        return icon
    }
}
