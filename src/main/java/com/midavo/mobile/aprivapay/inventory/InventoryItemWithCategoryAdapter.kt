/*
 * Turns a list state of items paired with categories into a sorted, data-bound RecyclerView list
 * that mixes item rows with category headers. submitState builds one Item entry per filtered item
 * and one Header per distinct category, then hands them all to a batched SortedList. The
 * SortedList orders them through the comparator below and reports changes to this adapter.
 * Subclasses supply view types, which are used directly as layout ids when holders are inflated.
 */
package com.midavo.mobile.aprivapay.inventory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.recyclerview.NestedAdapter
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapterItem
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapayplus.R

abstract class InventoryItemWithCategoryAdapter(protected val listViewModel: ListViewModel<InventoryItemWithCategory>) :
    DataBindingAdapter<DataBindingAdapter.DataBindingHolder<*>>(), NestedAdapter,
    ListAdapter<InventoryItemWithCategory> {

  /**
   * A row is either an item under its category or a category header that lists the uids of the
   * items it covers.
   */
  sealed interface AdapterItem {
    data class Item(
      val category: Category,
      val item: ListAdapterItem<InventoryItem>
    ) : AdapterItem

    data class Header(
      val category: Category,
      val inventoryIds: List<String>
    ) : AdapterItem
  }

  /**
   * BatchedCallback groups the inserts, removals and moves caused by one update before they reach
   * this adapter.
   */
  val items = BatchedSortedList(AdapterItem::class.java, SortedList.BatchedCallback(object : SortedListAdapterCallback<AdapterItem>(this){
    private val data = object: DataObjectComparator.BaseDataObjectComparator<AdapterItem>() {
      // Headers match on category uid and items on item uid; a header never matches an item.
      override fun areItemsTheSame(data1: AdapterItem, data2: AdapterItem): Boolean {
        return if (data1 is AdapterItem.Header && data2 is AdapterItem.Header) {
          data1.category.uid == data2.category.uid
        } else if (data1 is AdapterItem.Item && data2 is AdapterItem.Item) {
          data1.item.item.getUid() == data2.item.item.getUid()
        } else {
          false
        }
      }

      // Sorts by category first, and within one category puts the header before its items, which
      // follow InventoryComparator.
      override fun compare(data1: AdapterItem, data2: AdapterItem): Int {
        return if (data1 is AdapterItem.Header && data2 is AdapterItem.Header) {
          DataObjectComparator.CategoryWithUncategorizedComparator()
              .compare(data1.category, data2.category)
        } else if (data1 is AdapterItem.Item && data2 is AdapterItem.Item) {
          val dataComparison = DataObjectComparator.CategoryWithUncategorizedComparator()
              .compare(data1.category, data2.category)
          if (dataComparison == 0) {
            DataObjectComparator.InventoryComparator().compare(data1.item.item, data2.item.item)
          } else {
            dataComparison
          }
        } else if (data1 is AdapterItem.Header && data2 is AdapterItem.Item) {
          // A header against an item of its own category returns -1, so the header sorts first;
          // the branch at 88 is its mirror.
          val dataComparison = DataObjectComparator.CategoryWithUncategorizedComparator()
              .compare(data1.category, data2.category)
          if (dataComparison == 0) {
            -1
          } else {
            dataComparison
          }
        } else if (data1 is AdapterItem.Item && data2 is AdapterItem.Header) {
          val dataComparison = DataObjectComparator.CategoryWithUncategorizedComparator()
              .compare(data1.category, data2.category)
          if (dataComparison == 0) {
            1
          } else {
            dataComparison
          }
        } else {
          0
        }
      }
    }
    override fun areItemsTheSame(item1: AdapterItem, item2: AdapterItem): Boolean {
      return data.areItemsTheSame(item1, item2)
    }

    override fun areContentsTheSame(item1: AdapterItem, item2: AdapterItem): Boolean {
      return data.areContentsTheSame(item1, item2)
    }

    override fun compare(o1: AdapterItem, o2: AdapterItem): Int {
      return data.compare(o1, o2)
    }
  }))

  override fun submitState(state: ListState<InventoryItemWithCategory>) {
    // Items with a null category all share this one instance, so they form a single group with one
    // uid.
    val uncategorizedName = Application.instance.getString(R.string.Uncategorized)
    val uncategorized = Category(uncategorizedName, "", "")
    val itemsWithCategories = state.filteredData
    val adapterItems = itemsWithCategories.map { itemWithCategory ->
      val category = itemWithCategory.category ?: uncategorized
      val inventoryItem = itemWithCategory.inventoryItem
      // Editing applies to every row, while the checked flag comes from each item's own selection.
      val editing = state.isClickable
      val checked = state.isSelected(inventoryItem.getUid())
      val viewItem = ListAdapterItem(inventoryItem, editing, checked)
      AdapterItem.Item(category, viewItem)
    }.toMutableList<AdapterItem>()

    val categories = itemsWithCategories.map { itemWithCategory ->
      itemWithCategory.category ?: uncategorized
    }
    val uniqueCategories = categories.distinctBy { category -> category.uid }
    // When every item has a null category, the only distinct category is this exact instance, so
    // no headers are added. For example, A(null) and B(null) give just two rows, but A(X) and
    // B(null) give four rows, two of them headers.
    if (uniqueCategories.size == 1 && uniqueCategories.single() == uncategorized) {
      // Whether there is a single category or not, if all entries are for uncategorized items
      // then we don't need headers
    } else {
      val headers = uniqueCategories.map { category ->
        val categoryItems = itemsWithCategories.filter {
          // The elvis is applied before the ==, so items with no category are matched by the
          // uncategorized uid.
          it.category?.uid ?: uncategorized.uid == category.uid
        }
        val inventoryIds = categoryItems.map { it.inventoryItem.getUid() }
        AdapterItem.Header(category, inventoryIds)
      }
      // Headers are appended unordered, because the SortedList places them by the comparator.
      adapterItems.addAll(headers)
    }
    // If the filtered data is empty, the list is cleared instead of replaced.
    if (adapterItems.isNotEmpty()) {
      items.replaceAll(adapterItems)
    } else {
      items.clear()
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }

  open fun isHeader(position: Int): Boolean {
    return (items[position] is AdapterItem.Header)
  }

  override fun onCreateViewHolder(
    parent: ViewGroup, viewType: Int
  ): DataBindingAdapter.DataBindingHolder<*> {
    val inflater = LayoutInflater.from(parent.context)
    // viewType is passed as the layout resource id to inflate.
    val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, viewType , parent, false)
    return DataBindingAdapter.DataBindingHolder(binding)
  }
}
