/*
 * Binds the sale home inventory list, which mixes category headers with item rows. getItemViewType
 * returns the row's layout id, and onBindViewHolder uses isHeader to cast the binding and list
 * entry to the matching pair before filling it. Item rows that can be clicked report their uid to
 * the list view model.
 */
package com.midavo.mobile.aprivapay.sale.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter.DataBindingHolder
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.databinding.CategoryListHeaderBinding
import com.midavo.mobile.aprivapay.databinding.SaleHomeInventoryListItemBinding
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategoryAdapter
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategoryAdapter.AdapterItem.Header
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategoryAdapter.AdapterItem.Item
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.setOnClickAction
import com.midavo.mobile.aprivapayplus.R

@StabilityInferred(parameters = 0)
class SaleInventoryAdapter(
    listViewModel: ListViewModel<InventoryItemWithCategory>,
    lifecycle: Lifecycle,
) : InventoryItemWithCategoryAdapter(listViewModel) {
    
    private fun bindHeader(binding: CategoryListHeaderBinding, header: Header) {
        // A category color that cannot be parsed falls back to light gray.
        val color = Util.parseColorOrDefault(header.category.color, Color.LTGRAY)
        // mutate gives this row its own drawable, so recoloring it does not change other views
        // that share the same drawable state; background types not listed below keep their color.
        val background: Drawable = binding.headerLayout.background.mutate()
        when(background) {
            is ShapeDrawable -> background.paint.color = color
            is GradientDrawable -> background.setColor(color)
            is ColorDrawable -> background.color = color
        }

        binding.titleText.text = header.category.title
    }

    private fun bindItem(binding: SaleHomeInventoryListItemBinding, item: Item) {
        val itemViewModel = item.item
        // Clickable and focusable follow the same flag, so a row that cannot be clicked cannot
        // take focus either.
        binding.root.isClickable = itemViewModel.isClickable
        binding.root.isFocusable = itemViewModel.isClickable
        binding.root.isSelected = itemViewModel.isSelected
        if(itemViewModel.isClickable) {
            binding.root.setOnClickAction {
                // A tap on a clickable row reports that item by its uid (the list's click event),
                // which puts it in the sale.
                listViewModel.selectWithEvent(itemViewModel.item.getUid())
            }
        } else {
            // Rows are recycled, so the listener must be cleared here or a disabled row would keep
            // the click action from its earlier item.
            binding.root.setOnClickListener(null)
        }
        binding.itemView.setInventoryItem(itemViewModel.item)
    }

    override fun getItemViewType(i: Int): Int = if (isHeader(i)) {
        R.layout.category_list_header
    } else {
        R.layout.sale_home_inventory_list_item
    }

    override fun onBindViewHolder(holder: DataBindingHolder<*>, i: Int) {
        val binding = holder.binding
        val item = items[i]
        if(isHeader(i)) {
            bindHeader((binding as CategoryListHeaderBinding), (item as Header))
        } else {
            bindItem((binding as SaleHomeInventoryListItemBinding), (item as Item))
        }
    }
}
