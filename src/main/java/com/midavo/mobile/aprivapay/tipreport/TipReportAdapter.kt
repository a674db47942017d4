/*
 * Shows tips from a list view state in a RecyclerView, one data-bound row per tip. The sorted list
 * uses the view state's comparator and observes the view state's items for as long as the adapter
 * exists. Each new collection replaces the whole list, and rows are bound from that sorted order.
 */
package com.midavo.mobile.aprivapay.tipreport

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingRecyclerViewAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.data.models.internal.Tip
import com.midavo.mobile.aprivapay.databinding.ItemTipReportBinding
import com.midavo.mobile.aprivapayplus.R

/**
 * recyclerView defaults to null, and create passes only the view state, so getRecyclerView returns
 * null unless a caller supplies one.
 */
class TipReportAdapter(
    private val viewState: ListViewState<Tip>,
    private var recyclerView: RecyclerView? = null
) : DataBindingRecyclerViewAdapter<Tip, ItemTipReportBinding>() {

    companion object {
        fun create(listViewState: ListViewState<Tip>): TipReportAdapter {
            return TipReportAdapter(listViewState)
        }
    }

    /**
     * Changes go through SortedList.BatchedCallback, which groups consecutive inserts and removes
     * into fewer adapter notifications during replaceAll.
     */
    override val sortedList: BatchedSortedList<Tip> =
        BatchedSortedList<Tip>(
            Tip::class.java,
            SortedList.BatchedCallback(sortedListCallback(this, viewState.comparator)),
            ArrayList()
        ).apply {
            // Every new collection from the view state goes into the sorted list
            viewState.items.observeForever { replaceAll(it) }
        }

    val items get() = sortedList
    override val layoutId = R.layout.item_tip_report
    override fun getRecyclerView() = recyclerView

    override fun onBindViewHolder(holder: DataBindingHolder<ItemTipReportBinding>, position: Int) {
        // The row gets the tip at this sorted position plus the shared view state.
        // executePendingBindings applies them at once, so a reused holder never briefly shows the
        // previous tip.
        holder.binding.setTip(items[position])
        holder.binding.setViewState(viewState)
        holder.binding.executePendingBindings()
    }
}
