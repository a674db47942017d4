/*
 * Shows a sale's related transactions in a RecyclerView, newest first, with each row giving its
 * type, short date and grand total. The public items list is a BatchedSortedList whose callback
 * notifies this adapter, so callers change the rows by changing items rather than the adapter.
 * Rows are identified by hostTransactionId, and tapping a row passes its transaction to the
 * clickListener.
 */
package com.midavo.mobile.aprivapay.history

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter.DataBindingHolder
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.common.data.models.Refund
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.databinding.RelatedReceiptDropDownBinding
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.extensions.setOnSafeClickListener
import com.midavo.mobile.aprivapayplus.R

class RelatedReceiptAdapter(
    private val clickListener: (transactionItem: Transaction) -> Unit
): DataBindingAdapter<DataBindingHolder<RelatedReceiptDropDownBinding>>(){
    val items: BatchedSortedList<Transaction> = run {
        val comparator = object : DataObjectComparator.BaseDataObjectComparator<Transaction>() {
            // TextUtils.equals also treats two null ids as the same item.
            override fun areItemsTheSame(item1: Transaction, item2: Transaction) =
                TextUtils.equals(item1.hostTransactionId, item2.hostTransactionId)

            override fun compare(o1: Transaction, o2: Transaction): Int {
                //Compare sales by date
                return o2.date.time.compareTo(o1.date.time)
            }
        }
        // Sorted list that forwards its changes to this adapter in batches
        BatchedSortedList(
            Transaction::class.java,
            SortedList.BatchedCallback(object : SortedListAdapterCallback<Transaction>(this@RelatedReceiptAdapter) {
                override fun areItemsTheSame(item1: Transaction, item2: Transaction) =
                    comparator.areItemsTheSame(item1, item2)

                override fun areContentsTheSame(item1: Transaction, item2: Transaction) =
                    comparator.areContentsTheSame(item1, item2)

                override fun compare(o1: Transaction, o2: Transaction) =
                    comparator.compare(o1, o2)
            })
        )
    }

    override fun getItemCount() = items.size()

    override fun onBindViewHolder(holder: DataBindingHolder<RelatedReceiptDropDownBinding>, position: Int) {
        with(holder.binding) {
            val item = items[position]
            // The listener is set again on each bind, so a recycled row reports the transaction it
            // currently shows.
            root.setOnSafeClickListener(
                onClick = {
                    clickListener(item)
                })
            // Types other than Sale and Refund leave whatever type text the recycled view already
            // had.
            if (item is Sale) {
                transactionType.setText(R.string.Sale)
            } else if (item is Refund) {
                transactionType.setText(R.string.Refund)
            }
            transactionDate.text = DateFormatUtil.getShortDateFormat().format(item.date)
            transactionAmount.setValue(item.calculateGrandTotal())
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DataBindingHolder<RelatedReceiptDropDownBinding> {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val binding = RelatedReceiptDropDownBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DataBindingHolder(binding)
    }


}
