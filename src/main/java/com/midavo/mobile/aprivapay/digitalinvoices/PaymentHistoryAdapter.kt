/*
 * Lists an invoice's payment transactions newest first, with a label and icon chosen by payment
 * type. The init block builds a comparator and passes it to a SortedListAdapterCallback bound to
 * this adapter, which is wrapped in a batched callback behind the BatchedSortedList `data`. It
 * then collects the view model's state flow and replaces `data` with the items of each emitted
 * state. onBindViewHolder reads rows from `data` and sends row clicks back to the same view model.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter.DataBindingHolder
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceTransaction
import com.midavo.mobile.aprivapay.databinding.ItemDigitalInvoiceTransactionBinding
import com.midavo.mobile.aprivapay.util.extensions.setClickAction
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.launch

class PaymentHistoryAdapter(
        private val listViewModel: ListViewModel<DigitalInvoiceTransaction>
) : DataBindingAdapter<DataBindingHolder<ItemDigitalInvoiceTransactionBinding>>() {
    /**
     * The one source for item count and binding; it is filled only from the view model's state
     * flow.
     */
    val data: BatchedSortedList<DigitalInvoiceTransaction>

    init {
        val comparator = object :
                DataObjectComparator.BaseDataObjectComparator<DigitalInvoiceTransaction>() {
            override fun areItemsTheSame(
                    item1: DigitalInvoiceTransaction,
                    item2: DigitalInvoiceTransaction
            ): Boolean {
                // Two entries count as the same row when their transactionId values match, even if
                // other fields differ.
                return (item1.transactionId == item2.transactionId)
            }

            // newest transactions first
            override fun compare(
                    o1: DigitalInvoiceTransaction,
                    o2: DigitalInvoiceTransaction
            ): Int {
                // With o1 dated 1000 ms and o2 dated 2000 ms, this returns 2000.compareTo(1000) =
                // 1, so o1 sorts after o2.
                return (o2.transactionDate.time.compareTo(o1.transactionDate.time))
            }
        }

        val sortedAlertsListCallback: SortedListAdapterCallback<DigitalInvoiceTransaction> =
                object : SortedListAdapterCallback<DigitalInvoiceTransaction>(this) {
                    override fun areItemsTheSame(
                            item1: DigitalInvoiceTransaction,
                            item2: DigitalInvoiceTransaction
                    ): Boolean {
                        return comparator.areItemsTheSame(item1, item2)
                    }

                    override fun areContentsTheSame(
                            item1: DigitalInvoiceTransaction,
                            item2: DigitalInvoiceTransaction
                    ): Boolean {
                        return comparator.areContentsTheSame(item1, item2)
                    }

                    override fun compare(
                            o1: DigitalInvoiceTransaction,
                            o2: DigitalInvoiceTransaction
                    ): Int {
                        return comparator.compare(o1, o2)
                    }
                }

        val unSorted: MutableList<DigitalInvoiceTransaction> = ArrayList()
        val list = BatchedSortedList(
                DigitalInvoiceTransaction::class.java,
                SortedList.BatchedCallback(sortedAlertsListCallback)
        )
        if (unSorted.isNotEmpty()) {
            list.addAll(unSorted)
        }
        // `data` has to be assigned before the collector below starts, because the collector
        // writes to it.
        data = list
        lifecycleScope.launch {
            listViewModel.stateFlow.collect {
                // Each emission replaces the whole contents, so rows missing from the new state
                // are dropped instead of piling up.
                data.replaceAll(it.items)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size()
    }

    override fun onBindViewHolder(
            holder: DataBindingHolder<ItemDigitalInvoiceTransactionBinding>,
            position: Int
    ) {
        val itemBinding = holder.binding
        val item = data[position]
        itemBinding.root.isClickable = true
        itemBinding.root.isFocusable = true
        // Clicking a row reports its transaction id to the view model, which opens that payment.
        itemBinding.root.setClickAction { listViewModel.selectWithEvent(item.transactionId.toString()) }
        // This check comes before the type checks, so a purged card payment shows the unknown
        // label, not its last four digits.
        if (item.cardType == null || item.dataPurged) {
            itemBinding.icon.setBackgroundResource(R.drawable.unknown_payment)
            itemBinding.primaryName.setText(R.string.Unknown_Payment)
        }
        else if (item.cardType == DigitalInvoiceTransaction.CardType.CARD) {
            itemBinding.icon.setBackgroundResource(R.drawable.card_payment)

            // A null or empty lastFour gives the plain card label; otherwise the digits are put
            // into the formatted string.
            if (TextUtils.isEmpty(item.lastFour)) {
                itemBinding.primaryName.setText(R.string.Card_payment)
            }
            else {
                itemBinding.primaryName.text = Application.instance.resources.getString(R.string.Card_DASH_LAST_FOUR, item.lastFour)
            }
        }
        else if (item.cardType == DigitalInvoiceTransaction.CardType.CASH) {
            itemBinding.icon.setBackgroundResource(R.drawable.cash_payment)
            itemBinding.primaryName.setText(R.string.Cash)
        }
        else if (item.cardType == DigitalInvoiceTransaction.CardType.CHECK) {
            itemBinding.icon.setBackgroundResource(R.drawable.check_payment)
            itemBinding.primaryName.setText(R.string.Check)
        }

        // The amount is set for every row, whatever branch chose the label.
        itemBinding.amount.value = item.amount
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): DataBindingHolder<ItemDigitalInvoiceTransactionBinding> {
        // There is one view type; the binding is inflated without attaching, and RecyclerView
        // attaches the row itself.
        return DataBindingHolder(
            ItemDigitalInvoiceTransactionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
