/*
 * Compact list tile that shows an inventory item's title, price, quantity status chip and icon,
 * plus an optional selection overlay. setInventoryItem fills every child view and then loads the
 * icon. Loading the icon also decides the overlay from selectableOverlay and taxRateUuid, so both
 * must be set before the item. The icon comes from the item's local image file through Glide when
 * that file exists; otherwise a tinted default tag drawable is used.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class InventoryItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val selectedOverlay: ImageView
    private val titleView: TextView
    private val priceView: CurrencyTextView
    private val statusView: InventoryQuantityStatusChipView
    /**
     * This is read only inside setInventoryItem, so changing it later leaves the overlay as it is
     * until the next item is set.
     */
    var selectableOverlay = false
    private var item: InventoryItem? = null
    var taxRateUuid: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.inventory_item_widget, this, true)
        iconView = findViewById(com.midavo.mobile.miura.R.id.icon)
        selectedOverlay = findViewById(R.id.selected_overlay)
        titleView = findViewById(com.midavo.mobile.miura.R.id.title)
        priceView = findViewById(R.id.price)
        statusView = findViewById(R.id.status)
    }

    fun getInventoryItem(): InventoryItem? = item

    fun setInventoryItem(item: InventoryItem) {
        titleView.text = item.getTitle()
        priceView.setValue(item.getAmount())
        statusView.value = item
        // The status chip is hidden for items whose quantity is null.
        statusView.visibility = if (item.getQuantity() != null) VISIBLE else GONE

        loadIcon(context, iconView, item)
        // The item is stored after the views are filled, so getInventoryItem still returns the
        // previous item while loadIcon runs.
        this.item = item
    }

    private fun loadIcon(context: Context, imageView: ImageView, item: InventoryItem) {
        val resources = context.resources
        val size = resources.getDimensionPixelSize(R.dimen.inventory_icon_fixed_small)
        // Gray tag icon used when the item has no own color
        val defaultColor = 0xFF9E9E9E.toInt()
        val imageFile = InventoryUtil.getItemImageFile(item)
        when {
            // Disk caching is off, so Glide decodes the file itself on each load, and the gray tag
            // icon shows until decoding finishes.
            imageFile != null && imageFile.exists() -> {
                val defaultIcon = InventoryIconColorHelper.getDefaultIcon(
                    resources,
                    defaultColor,
                    size,
                    R.drawable.ic_tag_white_24dp
                )
                Glide.with(context)
                    .load(imageFile)
                    .skipMemoryCache(false)
                    .centerCrop()
                    .placeholder(defaultIcon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
            // With no existing file but hasImageCheckSum set, the icon stays gray; otherwise the
            // tint is getLocalRevision, falling back to gray when that is null.
            item.hasImageCheckSum -> imageView.setImageDrawable(
                InventoryIconColorHelper.getDefaultIcon(
                    resources,
                    defaultColor,
                    size,
                    R.drawable.ic_tag_white_24dp
                )
            )
            else -> imageView.setImageDrawable(
                InventoryIconColorHelper.getDefaultIcon(
                    resources,
                    item.getLocalRevision() ?: defaultColor,
                    size,
                    R.drawable.ic_tag_white_24dp
                )
            )
        }
        // The overlay appears only when selectableOverlay is on and InventoryUtil.matchesQuery
        // accepts the item with taxRateUuid.
        setSelectedOverlayVisible(
            selectableOverlay && InventoryUtil.matchesQuery(item, taxRateUuid)
        )
    }

    fun setSelectedOverlayVisible(visible: Boolean) {
        selectedOverlay.visibility = if (visible) VISIBLE else GONE
    }

    override fun setEnabled(enabled: Boolean) {
        // Only the opacity changes here: the view is fully opaque when enabled and at half alpha
        // when disabled.
        alpha = if (enabled) 1f else 0.5f
    }
}
