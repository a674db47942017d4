/*
 * Shows transactions in a RecyclerView, grouped under per-day date headers with the newest first.
 * submitState turns a ListState into one row per transaction plus a start-of-day header for each
 * transaction's date, then replaces the contents of a batched sorted list whose comparator puts
 * each header just above its day's rows. Each row's view type is its layout resource id, which
 * onCreateViewHolder inflates through data binding; onBindViewHolder then casts the binding to
 * match. Selection changes rebuild copies of the rows and replace the whole list, and the empty
 * listener is told the count whenever it is set and after each submitState.
 */
package com.midavo.mobile.aprivapay.history

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.BaseRecyclerViewAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter.DataBindingHolder
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.recyclerview.NestedAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.createBatchedSortedList
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.databinding.GeneralHeaderBinding
import com.midavo.mobile.aprivapay.databinding.HistoryTransactionListItemBinding
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.print.ReceiptData.ReceiptType.*
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.extensions.setOnClickAction
import com.midavo.mobile.aprivapay.util.extensions.startOfDay
import java.util.Calendar
import java.util.Date

/*
 * This RecyclerView Adapter follows a pattern similar to DataBinding, used in conjunction with Lifecycle integration
 *
 */
class TransactionHistoryAdapter : DataBindingAdapter<DataBindingHolder<*>>(), NestedAdapter,
    ListAdapter<Transaction> {

    /**
     * The two kinds of entry in items: a day header keyed by start-of-day epoch millis, or a
     * transaction row carrying its own click and selection flags; both are data classes, so copy()
     * can change isSelected and equality covers every field.
     */
    sealed class TransactionHistoryAdapterAdapterItem {
        data class HeaderAdapterItem(val createdTime: Long) : TransactionHistoryAdapterAdapterItem()

        data class TransactionAdapterItem(
            val transaction: Transaction,
            val isClickable: Boolean,
            val isSelected: Boolean
        ) : TransactionHistoryAdapterAdapterItem()
    } // sealed class TransactionHistoryAdapterAdapterItem

    /**
     * Called with the transaction and its adapter position when a clickable row is tapped; while
     * null, taps do nothing.
     */
    var itemClickListener: BaseRecyclerViewAdapter.OnItemClickedListener<Transaction>? = null

    // This List holds all items, including the headers
    val items = createBatchedSortedList(TransactionHistoryAdapterAdapterItem::class.java, object : DataObjectComparator.BaseDataObjectComparator<TransactionHistoryAdapterAdapterItem>() {
        // Identity check for the sorted list: headers match by day start and rows by
        // hostTransactionId; TextUtils.equals counts two null ids as equal, so such rows are
        // treated as the same item.
        override fun areItemsTheSame(
            item1: TransactionHistoryAdapterAdapterItem,
            item2: TransactionHistoryAdapterAdapterItem
        ): Boolean {
            return if (item1 is TransactionHistoryAdapterAdapterItem.HeaderAdapterItem &&
                item2 is TransactionHistoryAdapterAdapterItem.HeaderAdapterItem
            ) {
                item1.createdTime == item2.createdTime
            } else if (item1 is TransactionHistoryAdapterAdapterItem.TransactionAdapterItem &&
                item2 is TransactionHistoryAdapterAdapterItem.TransactionAdapterItem
            ) {
                TextUtils.equals(item1.transaction.hostTransactionId, item2.transaction.hostTransactionId)
            } else {
                // no other combination should match
                false
            }
        }

        // Example: for a day starting at T, the header key is T + 86,399,999, while a 01:00
        // transaction has key T + 3,600,000; comparing in reverse puts the larger header key
        // first.
        override fun compare(o1: TransactionHistoryAdapterAdapterItem, o2: TransactionHistoryAdapterAdapterItem): Int {
            // A header sorts at the last moment of its day, so it stands above that day's rows.
            val created1 = when (o1) {
                is TransactionHistoryAdapterAdapterItem.HeaderAdapterItem -> o1.createdTime + DAY_MILLIS - 1
                is TransactionHistoryAdapterAdapterItem.TransactionAdapterItem -> o1.transaction.date.time
            }
            val created2 = when (o2) {
                is TransactionHistoryAdapterAdapterItem.HeaderAdapterItem -> o2.createdTime + DAY_MILLIS - 1
                is TransactionHistoryAdapterAdapterItem.TransactionAdapterItem -> o2.transaction.date.time
            }

            // Compares in reverse so newer timestamps come first.
            return created2.compareTo(created1) // latest first
        }
    })

    /**
     * Used by getItemViewType and onBindViewHolder to choose the layout and the binding cast.
     */
    fun isHeaderAt(position: Int): Boolean {
        return items[position] is TransactionHistoryAdapterAdapterItem.HeaderAdapterItem
    }

    /**
     * Headers count too, but a header only exists alongside at least one transaction.
     */
    fun hasItems(): Boolean {
        return itemCount > 0
    }

    /**
     * Clears the flag on every row, keeps headers as they are, and replaces the list so changed
     * rows can rebind.
     */
    fun clearSelection() {
        val batch = items.map {
            when (it) {
                is TransactionHistoryAdapterAdapterItem.TransactionAdapterItem -> it.copy(
                    isSelected = false
                )
                else -> it
            }
        }
        items.replaceAll(batch)
    }

    /**
     * Marks only rows whose hostTransactionId equals the given id; all other rows become
     * unselected, and rows sharing that id are all selected.
     */
    fun selectTransaction(currentSelectedItem: String) {
        val batch = items.map {
            when (it) {
                is TransactionHistoryAdapterAdapterItem.TransactionAdapterItem -> it.copy(
                    isSelected = it.transaction.hostTransactionId == currentSelectedItem
                )
                else -> it
            }
        }
        items.replaceAll(batch)
    }

    var emptyListener: BaseRecyclerViewAdapter.OnEmptyListener? = null
        set(value) {
            // Reports the current state to the new listener at once instead of waiting for the
            // next submit.
            field = value
            notifyEmptyState()
        }

    /**
     * Uses itemCount, headers included; nothing happens while no listener is set. Selection
     * changes do not call this, since they leave the count unchanged.
     */
    private fun notifyEmptyState() {
        val listener = emptyListener
        when {
            itemCount == 0 -> listener?.onEmpty()
            else -> listener?.onNotEmpty()
        }
    }

    // Section: DataBindingAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<*> {
        // viewType is already a layout id from getItemViewType, so it can be inflated with no
        // further mapping.
        var binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            viewType, parent, false
        )
        return DataBindingHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderAt(position)) {
            // Layout resource ids double as view types, so each layout gets its own pool of
            // recycled holders.
            R.layout.general_header
        } else {
            R.layout.history_transaction_list_item
        }
    }

    // End Section: DataBindingAdapter

    // Impl: DataBindingAdapter

    override fun onBindViewHolder(holder: DataBindingHolder<*>, position: Int) {
        // we must access the linked binding object through the binding holder
        val binding = holder.binding
        val item = items[position]

        // The casts hold because getItemViewType chose the matching layout for this same position.
        if (isHeaderAt(position)) {
            bindHeader(binding as GeneralHeaderBinding, (item as TransactionHistoryAdapterAdapterItem.HeaderAdapterItem))
        } else {
            val transactionBinding = binding as HistoryTransactionListItemBinding
            item as TransactionHistoryAdapterAdapterItem.TransactionAdapterItem

            bindTransaction(transactionBinding, item.transaction)

            // These flags are set on every bind because holders are recycled between rows with
            // different states.
            transactionBinding.root.setClickable(item.isClickable)
            transactionBinding.root.isFocusable = item.isClickable
            transactionBinding.root.setSelected(item.isSelected)

            if (item.isClickable) {
                transactionBinding.root.setOnClickAction {
                    // The position is the one captured when this row was bound.
                    itemClickListener?.onItemClicked(item.transaction, position)
                }
            } else {
                // Clearing the listener stops a recycled view from keeping a click action from an
                // earlier clickable row.
                transactionBinding.root.setOnClickListener(null)
            }
        }
    }

    // End Impl: DataBindingAdapter

    override fun submitState(state: ListState<Transaction>) {
        // Clickability comes from the state as a whole, and selection is looked up per transaction
        // by hostTransactionId.
        val dataItems = state.items.map {
            TransactionHistoryAdapterAdapterItem.TransactionAdapterItem(
                transaction = it,
                isClickable = state.isClickable,
                isSelected = state.isSelected(it.hostTransactionId)
            )
        }
        // Each header key is the start of the transaction's day in the default Calendar's time
        // zone, in millis; transactions at 09:00 and 17:00 on one day give two headers with the
        // same createdTime.
        val headerItems = state.items.map {
            Calendar.getInstance().apply {
                time = it.date
            }.startOfDay().time.time.let { createdTime ->
                TransactionHistoryAdapterAdapterItem.HeaderAdapterItem(createdTime)
            }
        }

        // One header per transaction is built, so same-day transactions yield duplicate headers;
        // areItemsTheSame matches headers by createdTime, which lets the sorted list treat them as
        // one item.
        items.replaceAll(headerItems + dataItems)
        // Called after replaceAll so the listener sees the new count.
        notifyEmptyState()
    }

    /**
     * Wraps a plain list in a ListState with every row clickable and single selection on the given
     * id.
     */
    fun submitData(data: List<Transaction>, currentSelectedItem: String?) {
        submitState(
            ListState(
                items = data,
                isClickable = true,
                selectionState = ListState.SelectionState.Single(currentSelectedItem)
            )
        )
    }

    fun clearItems() {
        // Submitting an empty list empties items, so any empty listener receives onEmpty.
        submitData(emptyList(), null)
    }

    private fun bindHeader(binding: GeneralHeaderBinding, item: TransactionHistoryAdapterAdapterItem.HeaderAdapterItem) {
        // Formats the day start as a date with the application's resources; the right text is
        // cleared because the header layout has no use for it here.
        binding.leftText.text = DateFormatUtil.formatDate(
            Application.getInstance().getResources(),
            Calendar.getInstance().apply {
                time = Date(item.createdTime)
            })
        binding.rightText.text = null
    }

    private fun bindTransaction(binding: HistoryTransactionListItemBinding, transaction: Transaction) {
        // The receipt type chosen from the transaction picks the icon: cash refund, card refund or
        // void, cash or check payment, card-based payment, or a fallback for anything else.
        val data = ReceiptData(transaction)

        // Section: Card Icon
        binding.icon.setBackgroundResource(
            when (data.receiptType) {
                REFUND_CASH -> {
                    R.drawable.cash_refund
                }
                REFUND_CREDIT, REFUND_DEBIT, VOID_PURCHASE -> {
                    R.drawable.card_refund
                }
                CASH, CHECK -> {
                    R.drawable.cash_payment
                }
                KEYED_CP, KEYED_CNP, SWIPED, SALES_HISTORY_CARD, EMV_CONTACT, MSD_CONTACTLESS, EMV_CONTACTLESS, GIFT_REDEMPTION -> {
                    R.drawable.card_payment
                }
                else -> {
                    R.drawable.unknown_payment
                }
            }
        )
        //End Section: Card Icon

        binding.date.text = DateFormatUtil.getTimeFormat().format(transaction.date)
        // The amount shown is the grand total computed by the transaction.
        binding.amount.setValue(transaction.calculateGrandTotal())

        // Section: Transaction Type
        if (TextUtils.isEmpty(data.transactionTypeLabel)) {
            binding.type.text = null
            binding.type.visibility = View.GONE
        } else {
            binding.type.visibility = View.VISIBLE
            binding.type.text = data.transactionTypeLabel
        }
        // End Section: Transaction Type

        // Section: Last Four
        var foundLast4 = false
        val payment = transaction.firstPayment
        // The last four digits show only for a card first payment with a non-empty lastFour; in
        // every other case the branch below clears and hides the view so a recycled row keeps no
        // old digits.
        if (payment != null && payment is CardPayment && !TextUtils.isEmpty(payment.lastFour)) {
            foundLast4 = true

            binding.lastFour.visibility = View.VISIBLE
            binding.lastFour.text = binding.root.resources.getString(R.string.Last_Four, payment.lastFour)
        }
        if (!foundLast4) {
            binding.lastFour.text = null
            binding.lastFour.visibility = View.GONE
        }
        // End Section: Last Four
    }

    private companion object {
        /**
         * 86,400,000 ms, used only by the comparator to push a header key to the last millisecond
         * of its day.
         */
        const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
} // class TransactionHistoryAdapter
