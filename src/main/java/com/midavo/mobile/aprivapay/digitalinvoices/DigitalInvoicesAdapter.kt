/*
 * Shows digital invoices grouped by day, newest first, with each day led by a header that carries
 * the day's summed total. submitState turns a ListState into invoice rows plus one header per day
 * and hands them all to a BatchedSortedList. That list's comparator fixes the order, and its
 * callback forwards the batched changes to this adapter. getItemViewType returns a layout id that
 * onCreateViewHolder inflates directly, and onBindViewHolder casts the binding using the same
 * header test, so those methods must stay in step. Taps on clickable rows go back to the
 * ListViewModel as a selection.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.base.recyclerview.NestedAdapter
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDetailsData
import com.midavo.mobile.aprivapay.databinding.GeneralHeaderBinding
import com.midavo.mobile.aprivapay.databinding.ItemDigitalInvoiceBinding
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.setOnSafeClickListener
import com.midavo.mobile.aprivapay.util.extensions.startOfDay
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money
import java.util.Calendar
import java.util.Date

class DigitalInvoicesAdapter(private val listViewModel: ListViewModel<DigitalInvoice>) :
    DataBindingAdapter<DataBindingAdapter.DataBindingHolder<*>>(),
    NestedAdapter, ListAdapter<DigitalInvoice> {

    /**
     * Holds headers and invoices mixed in one sorted list; every position the RecyclerView methods
     * receive indexes into it.
     */
    private val sortedItems: BatchedSortedList<DigitalInvoicesAdapterItem>

    init {
        val comparator = object : DataObjectComparator.BaseDataObjectComparator<DigitalInvoicesAdapterItem>() {
            // replaceAll uses this to match old and new entries: headers match on their day key,
            // invoices on invoiceId, and a header never matches an invoice.
            override fun areItemsTheSame(item1: DigitalInvoicesAdapterItem, item2: DigitalInvoicesAdapterItem): Boolean {
                return if (item1 is DigitalInvoicesAdapterItem.Header && item2 is DigitalInvoicesAdapterItem.Header) {
                    item1.createdTime == item2.createdTime
                } else if (item1 is DigitalInvoicesAdapterItem.Invoice && item2 is DigitalInvoicesAdapterItem.Invoice) {
                    item1.invoice.invoiceId == item2.invoice.invoiceId
                } else {
                    false
                }
            }

            // Sorts newest first by timestamp. A header sorts by the last moment of the day it
            // carries, so it stands above that day's invoices.
            override fun compare(o1: DigitalInvoicesAdapterItem, o2: DigitalInvoicesAdapterItem): Int {
                // Example: a header keyed at T gets T + 86,399,999 ms, so an invoice created at T
                // + 50,000 ms compares as older and lands below it, while invoices from a later
                // day land above it.
                val dateTime1 = when (o1) {
                    is DigitalInvoicesAdapterItem.Header -> o1.createdTime + java.util.concurrent.TimeUnit.DAYS.toMillis(1) - 1
                    is DigitalInvoicesAdapterItem.Invoice -> o1.invoice.createdDate.time
                }
                val dateTime2 = when (o2) {
                    is DigitalInvoicesAdapterItem.Header -> o2.createdTime + java.util.concurrent.TimeUnit.DAYS.toMillis(1) - 1
                    is DigitalInvoicesAdapterItem.Invoice -> o2.invoice.createdDate.time
                }
                // The operands are swapped so that larger timestamps come first, which gives
                // descending order.
                return dateTime2.compareTo(dateTime1)
            }
        }
        val items: List<DigitalInvoicesAdapterItem> = mutableListOf()
        // SortedListAdapterCallback(this) turns list changes into notify calls on this adapter,
        // and BatchedCallback gathers them so each batch reaches the RecyclerView as one update.
        sortedItems = BatchedSortedList(DigitalInvoicesAdapterItem::class.java, SortedList.BatchedCallback<DigitalInvoicesAdapterItem>(object : SortedListAdapterCallback<DigitalInvoicesAdapterItem>(this) {
            override fun areItemsTheSame(item1: DigitalInvoicesAdapterItem, item2: DigitalInvoicesAdapterItem): Boolean =
                comparator.areItemsTheSame(item1, item2)

            override fun areContentsTheSame(item1: DigitalInvoicesAdapterItem, item2: DigitalInvoicesAdapterItem): Boolean =
                comparator.areContentsTheSame(item1, item2)

            override fun compare(o1: DigitalInvoicesAdapterItem, o2: DigitalInvoicesAdapterItem): Int =
                comparator.compare(o1, o2)
        }))
        if (!items.isEmpty()) {
            sortedItems.addAll(items)
        }
    }

    /**
     * Header carries the day key and that day's summed total; Invoice carries the row flags copied
     * from the ListState.
     */
    sealed class DigitalInvoicesAdapterItem {
        data class Header(val createdTime: Long, val total: Money) : DigitalInvoicesAdapterItem()
        data class Invoice(val invoice: DigitalInvoice, val isClickable: Boolean, val isSelected: Boolean) : DigitalInvoicesAdapterItem()
    }

    /**
     * Rebuilds the whole row set on every call instead of patching it, and relies on replaceAll to
     * work out what changed.
     */
    override fun submitState(state: ListState<DigitalInvoice>) {
        val invoiceItems: List<DigitalInvoice> = state.items;

        // The clickable flag is the same for every row, while selection is looked up per invoice;
        // a missing invoiceId is looked up as an empty string.
        val invoiceItemsWrapped: List<DigitalInvoicesAdapterItem.Invoice> = invoiceItems.map {
            DigitalInvoicesAdapterItem.Invoice(
                    it,
                    state.isClickable,
                    state.isSelected(it.invoiceId ?: "")
            )
        }

        // one running total per day, keyed by the start of that day
        val headerMap = invoiceItems.fold(hashMapOf<Long, Money>()) { map, date ->
            val day = Calendar.getInstance().also { it.time = date.createdDate }.startOfDay().time.time
            // Calendar.getInstance uses the default time zone, so days follow the device's local
            // calendar. Example: invoices of 10.00 and 5.50 on one day give that day's key a total
            // of 15.50. Money.plus throws when the currencies differ, so invoices on one day must
            // share a currency.
            val total = map[day]?.plus(date.invoice.transactionData.totalAmount) ?: date.invoice.transactionData.totalAmount
            map[day] = total
            map
        }

        val headers = headerMap.map {
            DigitalInvoicesAdapterItem.Header(it.key, it.value)
        }

        // The order of this concatenation does not matter, because the sorted list places each
        // item by the comparator.
        val items = headers + invoiceItemsWrapped;

        // sorted list batches changes into one change that it sends to a list adapter every time we call replace all
        sortedItems.replaceAll(items)
    }

    /**
     * The left text is the day from createdTime formatted as a date, and the right text is the
     * day's total formatted for display.
     */
    private fun bindHeader(binding: GeneralHeaderBinding, header: DigitalInvoicesAdapterItem.Header) {
        // label
        binding.leftText.text = DateFormatUtil.formatDate(Application.getInstance().resources, Calendar.getInstance().also { it.time = Date(header.createdTime) })
        // total
        binding.rightText.text = CurrencyUtil.formatForUser(header.total)
    }

    /**
     * Both branches set the same four views, so a recycled holder never keeps text from a previous
     * invoice; only the primary name differs between them.
     */
    private fun bindInvoice(binding: ItemDigitalInvoiceBinding, invoice: DigitalInvoice) {
        // A missing recipient shows the not-found text as the primary name.
        if (invoice.invoice.invoiceDetailsData.recipientData == null) {
            binding.primaryName.text = Application.getInstance().resources.getString(R.string.Customer_Not_Found)
            binding.secondaryName.text = Application.getInstance().resources.getString(R.string.POUNDSIGN_NUMBER_PIPE_TIME,
                invoice.invoiceNumber, DateFormatUtil.getTimeFormat().format(invoice.createdDate)
            )
            binding.price.setValue(invoice.invoice.transactionData.totalAmount)
            binding.status.value = invoice.status
        } else {
            val type = invoice.invoice.invoiceDetailsData.recipientData?.consumerType
            // A purged recipient shows the same not-found text. Otherwise the name comes from
            // consumerData for the consumer type, and it stays null when the type or consumerData
            // is null.
            val name = if (invoice.invoice.invoiceDetailsData.recipientData?.consumerStatus == InvoiceDetailsData.RecipientData.ConsumerStatus.PURGED) {
                Application.getInstance().resources.getString(R.string.Customer_Not_Found)
            } else {
                if (type != null) invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.getDisplayName(type) else null
            }
            binding.primaryName.text = name

            // The secondary line fills a string resource with the invoice number and the creation
            // time in the app's time format.
            binding.secondaryName.text = Application.getInstance().resources.getString(R.string.POUNDSIGN_NUMBER_PIPE_TIME,
                invoice.invoiceNumber, DateFormatUtil.getTimeFormat().format(invoice.createdDate))
            binding.price.setValue(invoice.invoice.transactionData.totalAmount)
            binding.status.value = invoice.status
        }
    }

    // MARK: - RecyclerView adapter methods override
    override fun getItemCount() = sortedItems.size()
    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * without a separate mapping.
     */
    override fun getItemViewType(position: Int) = if (isHeader(position)) R.layout.general_header else R.layout.item_digital_invoice

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingAdapter.DataBindingHolder<*> {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return DataBindingHolder(binding)
    }

    /**
     * Public so callers can ask which kind of row sits at a position; the position must be a valid
     * index into sortedItems.
     */
    fun isHeader(position: Int) = sortedItems[position] is DigitalInvoicesAdapterItem.Header

    override fun onBindViewHolder(holder: DataBindingHolder<*>, position: Int) {
        val binding = holder.binding
        val item = sortedItems[position]
        // The casts hold because getItemViewType uses this same test, so a header position always
        // gets a holder inflated from the header layout.
        if (isHeader(position)) {
            val headerBinding = binding as GeneralHeaderBinding
            bindHeader(headerBinding, item as DigitalInvoicesAdapterItem.Header)
        } else {
            val invoiceBinding = binding as ItemDigitalInvoiceBinding
            val invoiceItem = item as DigitalInvoicesAdapterItem.Invoice
            bindInvoice(invoiceBinding, invoiceItem.invoice)
            // Focusability follows clickability, so rows that cannot be tapped also do not take
            // focus.
            invoiceBinding.root.isClickable = invoiceItem.isClickable
            invoiceBinding.root.isFocusable = invoiceItem.isClickable
            invoiceBinding.root.isSelected = invoiceItem.isSelected
            // Holders are reused, so a non-clickable row must clear any listener left over from an
            // earlier clickable binding.
            if (invoiceItem.isClickable) {
                invoiceBinding.root.setOnSafeClickListener {
                    // A tap selects this invoice through the ListViewModel; a null invoiceId is
                    // sent as an empty string.
                    listViewModel.selectWithEvent(item.invoice.invoiceId ?: "")
                }
            } else {
                invoiceBinding.root.setOnClickListener(null)
            }
        }
    }

    /**
     * Returns the live sorted list rather than a copy, so changes made through it reach this
     * adapter through the same callback.
     */
    fun getItems(): BatchedSortedList<DigitalInvoicesAdapterItem> = sortedItems
}
