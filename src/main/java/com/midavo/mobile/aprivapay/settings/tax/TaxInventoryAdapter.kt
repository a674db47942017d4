/*
 * Reuses the inventory-with-category adapter for items from the given ListViewModel. It reports
 * one view type for every position and binds no data to its holders.
 */
package com.midavo.mobile.aprivapay.settings.tax


import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategoryAdapter
import com.midavo.mobile.aprivapayplus.R

@Suppress("unused")
class TaxInventoryAdapter(listViewModel: ListViewModel<InventoryItemWithCategory>) :
    InventoryItemWithCategoryAdapter(listViewModel) {
    /**
     * The inventory_list_item layout id serves as the view type for all positions.
     */
    override fun getItemViewType(position: Int): Int = R.layout.inventory_list_item
    override fun onBindViewHolder(holder: DataBindingAdapter.DataBindingHolder<*>, position: Int) {
        // Nothing is bound here
    }
}
