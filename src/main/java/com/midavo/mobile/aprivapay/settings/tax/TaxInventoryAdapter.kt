package com.midavo.mobile.aprivapay.settings.tax

import androidx.lifecycle.Lifecycle

import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategoryAdapter
import com.midavo.mobile.aprivapayplus.R

@Suppress("unused")
class TaxInventoryAdapter(listViewModel: ListViewModel) :
    InventoryItemWithCategoryAdapter(listViewModel) {
    /**
     * Reports the lifecycle from getCurrentLifecycle in the superclass.
     */
    override fun getLifecycle(): Lifecycle = super.getCurrentLifecycle()
    /**
     * Every position uses the same inventory row layout.
     */
    override fun getItemViewType(position: Int): Int = R.layout.inventory_list_item
    override fun onBindViewHolder(holder: DataBindingAdapter.DataBindingHolder, position: Int) {
        // Nothing is bound here
    }
}
