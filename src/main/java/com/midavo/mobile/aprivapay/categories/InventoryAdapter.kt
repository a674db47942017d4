/*
 * Shows inventory items in a RecyclerView: submitState wraps each item of a ListState in a
 * ListAdapterItem carrying its clickable and selected flags, then replaces the contents of a
 * sorted list with them. Item count and binding both read that sorted list, so rows follow the
 * last submitted state, ordered by InventoryComparator.
 */
package com.midavo.mobile.aprivapay.categories

import android.view.LayoutInflater
import android.view.ViewGroup
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter.DataBindingHolder
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.recyclerview.createBatchedSortedList
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapterItem
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.databinding.InventoryListItemBinding
import com.midavo.mobile.aprivapay.util.extensions.setClickAction

/**
 * Binds inventory items from a ListState into a sorted list; clicking a clickable row asks the
 * view model to select that item by id and report the click.
 */
class InventoryAdapter(val listViewModel: ListViewModel<InventoryItem>) :
    DataBindingAdapter<DataBindingHolder<InventoryListItemBinding>>(), ListAdapter<InventoryItem> {

    /**
     * Rows count as the same item when uniqueId matches, even if other fields changed; order comes
     * wholly from InventoryComparator applied to the wrapped items.
     */
    private val sortedItems = createBatchedSortedList(
        object : DataObjectComparator.BaseDataObjectComparator<ListAdapterItem<InventoryItem>>() {
            override fun areItemsTheSame(
                item1: ListAdapterItem<InventoryItem>,
                item2: ListAdapterItem<InventoryItem>,
            ): Boolean = item1.item.uniqueId == item2.item.uniqueId

            override fun compare(
                o1: ListAdapterItem<InventoryItem>,
                o2: ListAdapterItem<InventoryItem>,
            ): Int = DataObjectComparator.InventoryComparator().compare(o1.item, o2.item)
        },
    )

    override fun submitState(state: ListState<InventoryItem>) {
        // isClickable comes from the state for every row, while isSelected is looked up per id; a
        // state with isClickable false, for example, makes every row take the non-clickable branch
        // when bound.
        val updatedList = state.items.map {
            ListAdapterItem(
                item = it,
                isClickable = state.isClickable,
                isSelected = state.isSelected(it.uniqueId),
            )
        }
        sortedItems.replaceAll(updatedList)
    }

    override fun getItemCount(): Int = sortedItems.size()

    override fun onBindViewHolder(
        holder: DataBindingHolder<InventoryListItemBinding>,
        position: Int,
    ) {
        val binding = holder.binding
        val currentItem = sortedItems[position]
        // Holders are recycled, so clickable, focusable and the click action are set on every
        // bind, in both branches; otherwise a row could keep the action of the item it showed
        // before.
        binding.root.isClickable = currentItem.isClickable
        binding.root.isFocusable = currentItem.isClickable
        if (currentItem.isClickable) {
            binding.root.setClickAction {
                listViewModel.selectWithEvent(currentItem.item.uniqueId)
            }
        } else {
            binding.root.setOnClickListener(null)
        }
        binding.inventoryItemView.setInventoryItem(currentItem.item)
        binding.inventoryItemView.setSelectedOverlayVisible(currentItem.isSelected)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DataBindingHolder<InventoryListItemBinding> {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself;
        // passing parent still lets the layout params resolve.
        val binding = InventoryListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return DataBindingHolder(binding)
    }
}
