/*
 * Binds Customer rows into a RecyclerView from a sorted list kept in step with the view state's
 * LiveData items. Each emission replaces the whole sorted list, which orders it with the view
 * state's comparator and reports the changes in batches. Binding then decides for each row whether
 * to show a letter header by comparing it with the previous row. Observation starts in init, is
 * renewed on attach and stops on detach.
 */
package com.midavo.mobile.aprivapay.customer.adapters

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingRecyclerViewAdapter
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.customer.getSecondaryName
import com.midavo.mobile.aprivapay.customer.name
import com.midavo.mobile.aprivapay.databinding.ItemCustomerBinding
import com.midavo.mobile.aprivapayplus.R

/**
 * Shows customers from a ListViewState, sorted by its comparator (last name, then first name), with
 * a letter header above the first customer of each letter; taps go back to the view state.
 */
class CustomersAdapter(
    private val listViewState: ListViewState<Customer>,
    private var recyclerView: RecyclerView? = null
) : DataBindingRecyclerViewAdapter<Customer, ItemCustomerBinding>() {

    override val sortedList = BatchedSortedList(
        Customer::class.java,
        SortedList.BatchedCallback(createSortedListCallback(this, listViewState.comparator)),
        ArrayList()
    )

    /**
     * replaceAll swaps in the new collection and lets SortedList work out which rows changed.
     */
    private val itemsObserver = Observer<Collection<Customer>> { sortedList.replaceAll(it) }

    init {
        listViewState.items.observeForever(itemsObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Restores the observer after a detach removed it. LiveData ignores a repeat
        // observeForever of an observer that is already registered.
        listViewState.items.observeForever(itemsObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        listViewState.items.removeObserver(itemsObserver)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override val layoutId: Int
        get() = R.layout.item_customer

    override fun getRecyclerView() = recyclerView

    override fun onBindViewHolder(holder: DataBindingHolder<ItemCustomerBinding>, i: Int) {
        val customer = sortedList[i]
        val letter = customer.headerLetter()
        val binding = holder.binding
        binding.title.text = letter
        // Rows sorted together share a letter, so only the first row of each letter shows its
        // header. For example, Adams, Allen and Baker show A, nothing, then B.
        binding.headerLayout.visibility =
            if (i == 0 || sortedList[i - 1].headerLetter() != letter) View.VISIBLE else View.GONE
        binding.primaryName.text = customer.name
        val secondary = customer.getSecondaryName()
        binding.secondaryName.text = secondary
        binding.secondaryName.visibility = if (secondary.isEmpty()) View.GONE else View.VISIBLE
        binding.icon.setImageResource(
            if (customer.type == CustomerType.INDIVIDUAL) R.drawable.customer_ind_icon else R.drawable.customer_bus_icon
        )
        // Applies pending binding changes now, so the row is laid out with this customer's data.
        binding.executePendingBindings()
        binding.customerLayout.setOnClickListener { listViewState.onAction(customer) }
    }

    companion object {
        fun create(listViewState: ListViewState<Customer>) = CustomersAdapter(listViewState)

        /**
         * A blank last name falls back to the display name, so a business "Acme" with no contact
         * gives "A". When every name part is blank, the header is empty.
         */
        private fun Customer.headerLetter() =
            (lastName.ifBlank { name }).trim().take(1).uppercase()
    }
}
