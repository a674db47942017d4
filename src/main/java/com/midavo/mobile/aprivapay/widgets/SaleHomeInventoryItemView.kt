/*
 * Shows one inventory item as a row: it inflates its own layout, and setInventoryItem fills the
 * title and price, tints the whole row by stock level and passes the icon to loadIcon. loadIcon
 * lives in the companion object and takes its context and ImageView as arguments, so it needs no
 * instance of this view.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.inventory.InventoryIconColorHelper
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapayplus.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class SaleHomeInventoryItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val iconView: ImageView
    private val titleView: TextView
    private val priceView: CurrencyTextView
    private var inventoryItem: InventoryItem? = null

    init {
        // Inflating with attachToRoot true makes this RelativeLayout the parent of the inflated
        // views, so the lookups below find them; icon and title ids come from a different R class
        // than the price id.
        LayoutInflater.from(context).inflate(R.layout.sale_home_inventory_item_widget, this, true)
        iconView = findViewById(com.midavo.mobile.miura.R.id.icon)
        titleView = findViewById(com.midavo.mobile.miura.R.id.title)
        priceView = findViewById(R.id.price)
    }

    fun setInventoryItem(item: InventoryItem) {
        item.apply {
            titleView.text = getTitle()
            priceView.value = getAmount()
            // Out of stock is checked first, so an item that is both out of stock and low stock
            // gets the out-of-stock color; the last branch sets 0, which replaces any color a
            // previous item left on this row.
            if (isOutOfStock) {
                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.inventory_empty_quantity_background, null))
            } else if (isLowStock) {
                setBackgroundColor(ResourcesCompat.getColor(resources, R.color.inventory_low_quantity_background, null))
            } else {
                setBackgroundColor(0)
            }
            loadIcon(this@SaleHomeInventoryItemView.context, iconView, this)
            this@SaleHomeInventoryItemView.inventoryItem = this
        }

    }

    companion object {
        fun loadIcon(context: Context, imageView: ImageView, item: InventoryItem) {
            val size = context.resources.getDimensionPixelSize(R.dimen.inventory_icon)
            val file = InventoryUtil.existingImageFile(item)
            // Grey tag background used when the item has no color of its own
            val defaultColor = 0xFF9E9E9E.toInt()

            // A photo file on disk is loaded by Glide with the grey tag as placeholder; an item
            // with hasImageCheckSum but no file gets the grey tag at once; other items take the
            // last branch.
            if (file != null && file.exists()) {
                val defaultIcon = InventoryIconColorHelper.getDefaultIcon(context.resources, defaultColor, size, R.drawable.ic_tag_white_24dp)
                // The memory cache stays on while the disk cache is off, so Glide keeps no extra
                // disk copy of a file that is already local.
                Glide.with(context)
                    .load(file)
                    .skipMemoryCache(false)
                    .centerCrop()
                    .placeholder(defaultIcon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            } else if (item.hasImageCheckSum) {
                imageView.setImageDrawable(InventoryIconColorHelper.getDefaultIcon(context.resources, defaultColor, size, R.drawable.ic_tag_white_24dp))
            } else {
                val color = item.getLocalRevision() ?: defaultColor
                imageView.setImageDrawable(InventoryIconColorHelper.getDefaultIcon(context.resources, color, size, R.drawable.ic_tag_white_24dp))
            }
        }
    }


}
