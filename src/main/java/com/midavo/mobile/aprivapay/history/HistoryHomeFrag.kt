/*
 * Shows one day of sales history from a calendar pager. Picking a day stores it as both the start
 * and end date in the shared HistoryViewModel and runs a date search. Results arrive through the
 * searchResult LiveData and replace the adapter's list, and the adapter's empty callbacks show or
 * hide the empty view. Tapping a row pushes that transaction's receipt onto HistoryActivity's back
 * stack.
 */
package com.midavo.mobile.aprivapay.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.recyclerview.BaseRecyclerViewAdapter
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryDateFilter
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.databinding.HistoryHomeFragBinding
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarDay
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarPagerAdapter
import com.midavo.mobile.aprivapay.widgets.calendar.CalendarViewPager
import com.midavo.mobile.aprivapayplus.R
import java.util.Calendar

/**
 * The list of the sales history: a calendar to pick a day, and that day's transactions, newest
 * first. Picking a transaction opens its receipt over the list.
 */
class HistoryHomeFrag : ServiceHandlerFragment<HistoryViewModel>(R.layout.history_home_frag), CalendarViewPager.CalendarListener {

    /**
     * Scoped to the activity, so the chosen day and the results outlive this fragment's view and
     * are shared with HistoryActivity.
     */
    override val viewModel: HistoryViewModel by activityViewModels()
    private val binding: HistoryHomeFragBinding by viewBinding()
    private val adapter = TransactionHistoryAdapter()

    override val operationQueue: List<Class<*>>
        get() = listOf(HistoryViewModel.SearchOperationCall::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.historyList.layoutManager = LinearLayoutManager(requireContext())
        binding.historyList.adapter = adapter
        adapter.emptyListener = object : BaseRecyclerViewAdapter.OnEmptyListener {
            override fun onEmpty() {
                binding.emptyListView.visibility = View.VISIBLE
            }

            override fun onNotEmpty() {
                binding.emptyListView.visibility = View.GONE
            }
        }
        adapter.itemClickListener = BaseRecyclerViewAdapter.OnItemClickedListener { transaction, _ ->
            openTransaction(transaction)
        }

        binding.pager.setMaxDate(Calendar.getInstance())
        // The adapter and pager start from the view model's startDate, so after recreation the day
        // picked before stays selected.
        binding.pager.adapter = CalendarPagerAdapter(requireContext(), binding.pager).apply { setSelectedDay(viewModel.startDate) }
        binding.pager.goToDay(viewModel.startDate)
        // Each response replaces the whole list. The observer is tied to the view lifecycle, so it
        // is removed when the view is destroyed.
        viewModel.searchResult.observe(viewLifecycleOwner) { response: SalesHistoryResponse ->
            adapter.submitData(response.transactions, null)
        }
        // Selecting the day tells the listener, which searches it.
        binding.pager.setCalendarListener(this)
        // This must come after the listener is attached, because the selection is what triggers
        // the search. Done the other way round, the stored day would show with no results.
        viewModel.startDate.let { binding.pager.setSelectedDate(it.year, it.month, it.day) }
    }

    /**
     * The range is a single day, so the start and end dates are the same day.
     */
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        viewModel.startDate = CalendarDay(year, month, day)
        viewModel.endDate = CalendarDay(year, month, day)
        search(viewModel.startDate)
    }

    override fun onMonthChanged(year: Int, month: Int, day: Int) {}

    override fun onHeightChanged(newHeight: Int) {}

    /**
     * Fetches the transactions of [day], from its midnight to the next one.
     */
    private fun search(day: CalendarDay) {
        // start is the picked day at 00:00:00.000. end is built from a clone so start is not
        // changed: adding one day and subtracting one millisecond gives 23:59:59.999 of the same
        // day. Calendar.add carries the change across month and year ends.
        val start = Util.clearTimeOfDay(Calendar.getInstance().apply { timeInMillis = day.toMillis() })
        val end = (start.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MILLISECOND, -1)
        }
        viewModel.searchTransactionHistory(
            TransactionHistoryDateFilter(start.time, end.time),
            HistoryViewModel.SearchType.BY_DATE
        )
    }

    private fun openTransaction(transaction: Transaction) {
        // The transaction is handed straight to the fragment, not through arguments. The push adds
        // a back stack entry, so back returns to the list.
        val fragment = HistoryTransactionFrag()
        fragment.setTransaction(transaction)
        (requireActivity() as HistoryActivity).addFragment(fragment, HistoryActivity.TRANSACTION_TAG, true)
    }
}
