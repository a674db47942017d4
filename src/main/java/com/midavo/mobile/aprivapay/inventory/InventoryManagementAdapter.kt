/*
 * Binds a mixed list of category header rows and inventory item rows, choosing the layout for each
 * position with isHeader. Headers get their category title and a background tinted with the
 * category color. Item rows take their click, focus and selection flags from the list item and
 * pass the InventoryItem to the inventory item view. Clicks on clickable rows go back to the list
 * view model as a selection by uid.
 */
package com.midavo.mobile.aprivapay.inventory

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.databinding.CategoryListHeaderBinding
import com.midavo.mobile.aprivapay.databinding.InventoryListItemBinding
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.setOnClickAction
import com.midavo.mobile.aprivapayplus.R

class InventoryManagementAdapter(
    listViewModel: ListViewModel<InventoryItemWithCategory>,
) : InventoryItemWithCategoryAdapter(listViewModel) {

    private inline fun bindHeader(
        binding: CategoryListHeaderBinding,
        validHeader: AdapterItem.Header,
    ) {
        // The color string is read from the category's color field; a value that cannot be parsed
        // falls back to light gray.
        val categoryColor = Util.parseColorOrDefault(validHeader.category.color, Color.LTGRAY)

        // mutate gives this view its own drawable, so tinting one header does not recolor others
        // that share the same background resource; a background of any other drawable type is left
        // untinted.
        when (val background = binding.headerLayout.background.mutate()) {
            is GradientDrawable -> background.setColor(categoryColor)
            is ShapeDrawable -> background.paint.color = categoryColor
            is ColorDrawable -> background.color = categoryColor
        }
        binding.titleText.text = validHeader.category.title
    }

    private inline fun bindItem(binding: InventoryListItemBinding, validItem: AdapterItem.Item) {
        val item = validItem.item
        binding.root.isClickable = item.isClickable
        binding.root.isFocusable = item.isClickable
        binding.root.isSelected = item.isSelected
        if (item.isClickable) {
            binding.root.setOnClickAction {
                // Clicking a clickable item selects it by uid, which opens it; this assumes every
                // item's payload is an InventoryItem, otherwise the cast throws.
                listViewModel.selectWithEvent((item.item as InventoryItem).getUid())
            }
        } else {
            // Holders are recycled, so a non-clickable row clears its click listener instead of
            // keeping one from an earlier bind.
            binding.root.setOnClickListener(null)
        }

        binding.inventoryItemView.setInventoryItem(item.item as InventoryItem)
    }

    /**
     * The view type is the layout resource id itself: a header position gets category_list_header
     * and every other position gets inventory_list_item.
     */
    override fun getItemViewType(position: Int) =
        if (isHeader(position)) {
            R.layout.category_list_header
        } else {
            R.layout.inventory_list_item
        }

    override fun onBindViewHolder(holder: DataBindingAdapter.DataBindingHolder<*>, position: Int) {

        val binding = holder.binding

        val validItem = items[position]

        // The casts rely on getItemViewType having used the same isHeader check for this position,
        // so the holder's binding matches the kind of adapter item.
        if (isHeader(position)) {
            bindHeader(binding as CategoryListHeaderBinding, validItem as AdapterItem.Header)
        } else {
            bindItem(binding as InventoryListItemBinding, validItem as AdapterItem.Item)
        }

    }
}
