/*
 * Shows categories in a RecyclerView backed by a sorted list ordered by the list state's
 * comparator. Changes to that list are grouped into batches and reported to this adapter. Each
 * bound row gets its title, color swatch, clickability and selection from the list state, and
 * clicks go back to it.
 */
package com.midavo.mobile.aprivapay.categories

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingRecyclerViewAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.databinding.ItemCategoryBinding
import com.midavo.mobile.aprivapay.util.parseColorOrDefault
import com.midavo.mobile.aprivapayplus.R

class CategoriesAdapter(
    private val listViewState: ListViewState<Category>,
    private var recyclerView: RecyclerView? = null
) : DataBindingRecyclerViewAdapter<Category, ItemCategoryBinding>() {
    override val layoutId: Int = R.layout.item_category

    /**
     * The batched callback merges runs of consecutive inserts, removals or changes into fewer
     * adapter notifications.
     */
    override val sortedList: SortedList<Category> =
        BatchedSortedList(
            Category::class.java,
            SortedList.BatchedCallback(
                DataBindingRecyclerViewAdapter.createSortedListCallback(this, this, listViewState.comparator)
            ),
            ArrayList()
        )

    override fun getRecyclerView() = recyclerView

    override fun onBindViewHolder(holder: DataBindingHolder<ItemCategoryBinding>, position: Int) {
        val category = sortedList[position] as Category
        holder.binding.title.text = category.title
        // If the category's color cannot be parsed, the row falls back to light gray.
        holder.binding.icon.setBackgroundColor(parseColorOrDefault(category.color, Color.LTGRAY))

        // Items only react to input while the list state allows it
        listViewState.clickable.observe(holder) {
            with(holder.binding.container) {
                isFocusable = it
                isClickable = it
            }
        }

        // The listener captures the category bound now, so a rebound row reports its new item.
        holder.binding.container.setOnClickListener {
            listViewState.onAction(category)
        }

        // A null selection value counts as unselected.
        holder.binding.container.isSelected = listViewState.isSelected(category).value as Boolean? ?: false

        // Applies binding changes at once, so the row is correct before it is measured and drawn.
        holder.binding.executePendingBindings()
    }

    /**
     * replaceAll compares the new collection with the current items and notifies only the rows
     * that differ.
     */
    fun replaceCategories(categories: Collection<Category>) =
        sortedList.replaceAll(categories)

    companion object
}
