/*
 * Shows categories for selection in a list kept sorted by the view state's comparator. Each change
 * to the view state's items replaces the whole sorted list. Each bound row draws its title and
 * colour, hands taps to the view state's action, and follows the enabled and selected flags.
 */
package com.midavo.mobile.aprivapay.dialogs.selectCategory

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingRecyclerViewAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.databinding.SelectCategoryItemBinding
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R

class CategoriesAdapter(
    private val listViewState: ListViewState<Category>,
    private var recyclerView: RecyclerView? = null
) : DataBindingRecyclerViewAdapter<Category,
        SelectCategoryItemBinding>() {

    /**
     * SortedList.BatchedCallback gathers the inserts, removals and moves from one replaceAll into
     * batched adapter notifications.
     */
    override val sortedList = BatchedSortedList(
        Category::class.java,
        SortedList.BatchedCallback(createSortedListCallback(this, listViewState.comparator)),
        ArrayList()
    )

    init {
        // Keep the list in sync with the view state's items
        listViewState.items.observeForever { sortedList.replaceAll(it) }
    }

    override val layoutId: Int
        get() = R.layout.select_category_item

    override fun getRecyclerView() = recyclerView

    private fun onCategoryClicked(category: Category, view: View) {
        listViewState.onAction(category)
    }

    override fun onBindViewHolder(holder: DataBindingRecyclerViewAdapter.DataBindingHolder<SelectCategoryItemBinding>, i: Int) {
        val category = sortedList[i]
        holder.binding.titleText.text = category.title
        // Light grey is the fallback colour passed to Util.parseColorOrDefault for the icon
        // background.
        holder.binding.iconImage.setBackgroundColor(Util.parseColorOrDefault(category.color, Color.LTGRAY))
        holder.binding.executePendingBindings()
        // The listener captures the category bound here, so a tap reports that item to onAction.
        holder.binding.rootLayout.setOnClickListener { onCategoryClicked(category, it) }

        // The holder is the lifecycle owner, and the view state's enabled flag sets both
        // focusability and clickability.
        listViewState.enabled.observe(holder) { bool: Boolean? ->
            holder.binding.rootLayout.isFocusable = bool!!
            holder.binding.rootLayout.isClickable = bool
        }

        // isSelected gives each category its own LiveData, and the overlay is visible only while
        // it reports true.
        listViewState.isSelected(category).observe(holder) { selected: Boolean? ->
            holder.binding.selectedOverlay.visibility = if (selected!!) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun create(listViewState: ListViewState<Category>) =
            CategoriesAdapter(listViewState)
    }
}
