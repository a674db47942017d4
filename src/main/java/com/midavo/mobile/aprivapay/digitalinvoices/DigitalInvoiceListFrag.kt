/*
 * Shows a paged, filterable list of digital invoices with pull-to-refresh, infinite scrolling and
 * two swipe actions, while DigitalInvoiceListViewModel holds the data and state. onViewCreated
 * wires the views, adapter and listeners; bindLifecycleOwner then starts coroutines that collect
 * the view model's flows and push each update into the views or back into the view model. A
 * refresh only asks the view model to clear its invoices, and new pages reach the screen through
 * invoiceUpdatesSharedFlow, which loads them with setInvoices. Selection events either open a
 * detail fragment tagged by invoice id in the hosting DigitalInvoicesActivity or close the detail
 * when there is no id. The fragment casts its activity to that class in several places, so it only
 * works when hosted there.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.BetterMasterFrag
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.recyclerview.itemHeaderDecoration
import com.midavo.mobile.aprivapay.base.view.ErrorHandlerView
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoiceFilter
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.DigitalInvoicesListFragBinding
import com.midavo.mobile.aprivapay.dialogs.DatePickerDialog
import com.midavo.mobile.aprivapay.digitalinvoices.InvoiceFilterSelectDialog.FilterSelectOption
import com.midavo.mobile.aprivapay.digitalinvoices.domain.evaluateCanResend
import com.midavo.mobile.aprivapay.digitalinvoices.domain.evaluateCanVoid
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.extensions.day
import com.midavo.mobile.aprivapay.util.extensions.startOfDay
import com.midavo.mobile.aprivapay.util.extensions.throttledOnClick
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.util.setRefreshColorScheme
import com.midavo.mobile.aprivapay.widgets.RobotoText
import com.midavo.mobile.aprivapay.widgets.SwipeToDeleteCallback
import com.midavo.mobile.aprivapay.widgets.listeners.InfiniteScrollListener
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import kotlinx.coroutines.launch

/**
 * Progress veil and re-authentication behaviour come by delegation from the default containers,
 * and the fragment is itself the listener for the filter dialog and the date picker, so their
 * results come back through onOptionSelected and onDateSet.
 */
@AndroidEntryPoint
class DigitalInvoiceListFrag : Hilt_DigitalInvoiceListFrag(R.layout.digital_invoices_list_frag), ErrorHandlerView,
    BetterMasterFrag<DigitalInvoice>,
    ChangeDigitalInvoicesView,
    ViewModelContainer<DigitalInvoiceListViewModel>,
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    ReAuthContainer by createDefaultReAuthContainer(),
    InvoiceFilterSelectDialog.FilterSelectOption,
    DatePickerDialog.OnDateSetListener {

    val binding: DigitalInvoicesListFragBinding by viewBinding()

    override val viewModel: DigitalInvoiceListViewModel by viewModels()

    /**
     * The same instance as viewModel, under a second name used throughout the fragment.
     */
    val listViewModel: DigitalInvoiceListViewModel
        get() = viewModel

    /**
     * Created in onViewCreated, so the swipe callbacks and header checks must not run before then,
     * or Kotlin throws for an uninitialized lateinit property.
     */
    override lateinit var adapter: DigitalInvoicesAdapter

    /**
     * Success updates call setLoading on this listener, so onViewCreated must have run before the
     * first successful page arrives.
     */
    private lateinit var infiniteScrollListener: InfiniteScrollListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            ViewCompat.setOnApplyWindowInsetsListener(filterFab) { v, windowInsets -> applyInsets(v, windowInsets) }

            (activity as DigitalInvoicesActivity).setupToolbar(masterToolbar, 0)
            setHasOptionsMenu(true)

            // An empty DigitalInvoiceFilter has neither status nor due date, which updateFilterUi
            // shows by hiding the filter header.
            clearFilter.throttledOnClick { listViewModel.onInvoiceFilterUpdated(DigitalInvoiceFilter()) }

            swipeRefreshLayout.setRefreshColorScheme(true)
            swipeRefreshLayout.setOnRefreshListener {
                FirebaseSanitizer.logBooleanEvent("Digital_Invoice_Pull_Refresh")
                refreshInvoices()
            }

            adapter = DigitalInvoicesAdapter(listViewModel)

            // The cast requires the list layout to give invoiceList a LinearLayoutManager; it
            // fails otherwise.
            infiniteScrollListener = InfiniteScrollListener(invoiceList.layoutManager as LinearLayoutManager) { listViewModel.fetchMore() }

            invoiceList.setHasFixedSize(true)
            invoiceList.adapter = adapter
            // The same isHeader check also makes header rows unswipeable in setupSwipeCallbacks.
            invoiceList.itemHeaderDecoration { position ->
                adapter.isHeader(position)
            }
            invoiceList.addOnScrollListener(infiniteScrollListener)

            invoiceList.setupSwipeCallbacks()

            // The chosen option comes back through onOptionSelected, because this fragment is
            // passed as the dialog's listener.
            filterFab.throttledOnClick { InvoiceFilterSelectDialog.show(parentFragmentManager, this@DigitalInvoiceListFrag) }
        }

        // Back from the list closes the hosting activity.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // The master list and the change view each observe their own flows, called explicitly; the
        // flows below are collected only after both have run.
        super<BetterMasterFrag>.observeList(lifecycleOwner)
        super<ChangeDigitalInvoicesView>.observeViewModel(lifecycleOwner)

        // Every collector below is launched in the owner's lifecycleScope, so all of them are
        // cancelled together when that owner is destroyed.
        observeViewStateFlows(lifecycleOwner)
        observeUpdateFlows(lifecycleOwner)
    }

    private fun observeViewStateFlows(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            listViewModel.stateFlow.collect {
                binding.emptyPlaceholder.visibility = it.emptyViewVisibility
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            listViewModel.filters.collect {
                updateFilterUi(it)
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // A non-null selectedId opens that invoice's detail; a null one closes the detail
            // pane.
            listViewModel.masterEvents.collect { event ->
                if (event.selectedId != null) {
                    openInvoice(event.selectedId)
                } else {
                    returnToInvoiceHost()
                }
            }
        }
    }

    private fun observeUpdateFlows(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            listViewModel.invoiceUpdatesSharedFlow.collect {
                // The spinner stays on only while an update is InProgress; any other state,
                // success or failure, turns it off.
                binding.swipeRefreshLayout.isRefreshing = it is Update.InProgress

                if (it is Update.Success) {
                    listViewModel.setInvoices(it.value.items)
                    // Each successful page replaces the adapter data and passes its hasMore flag
                    // to the infinite scroll listener.
                    infiniteScrollListener.setLoading(it.value.hasMore)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // Failures are read from invoiceUpdatesFlow, not from the shared flow above, which
            // only drives the spinner and the data.
            listViewModel.invoiceUpdatesFlow.collect {
                if (it is Update.Failure) {
                    reportError(it.error)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // The fetch-more indicator is shown only while a further page is InProgress and is
            // hidden for every other state.
            listViewModel.fetchMoreUpdatesSharedFlow.collect {
                when (it) {
                    is Update.InProgress -> binding.progressFetchMore.show()
                    else -> binding.progressFetchMore.hide()
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            listViewModel.fetchMoreUpdatesFlow.collect {
                if (it is Update.Failure) {
                    reportError(it.error)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // A success here means an invoice was sent, so the user gets a short toast; failures
            // go to reportError.
            listViewModel.invoiceResults.collect {
                if (it is Update.Success) {
                    showSentToast()
                }

                if (it is Update.Failure) {
                    reportError(it.error)
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // A successful change reloads the whole list so the changed invoice shows its new
            // state.
            listViewModel.invoiceChanges.collect {
                if (it is Update.Success) {
                    refreshInvoices()
                }

                if (it is Update.Failure) {
                    reportError(it.error)
                }
            }
        }
    }

    /**
     * The toolbar is set up again after state restore, the same way onViewCreated does it.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        (activity as DigitalInvoicesActivity).setupToolbar(binding.masterToolbar, 0)
    }


    /**
     * Two ItemTouchHelpers share this RecyclerView, one for resend and one for void, and each
     * getSwipeDirs decides by itself whether a row may be swiped.
     */
    private fun RecyclerView.setupSwipeCallbacks() {
        val resendItem = object : SwipeToResendCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Rebinding the swiped row brings it back into view, since the item is never
                // removed from the list.
                this@DigitalInvoiceListFrag.adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
                val item = this@DigitalInvoiceListFrag.adapter.getItems()[viewHolder.bindingAdapterPosition]
                // This cast holds because getSwipeDirs returns 0 for header rows, so only invoice
                // rows can finish a swipe.
                val dataItem = item as DigitalInvoicesAdapter.DigitalInvoicesAdapterItem.Invoice

                onResendInvoice(parentFragmentManager, dataItem.invoice, true)
            }

            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val isSwipeable = !this@DigitalInvoiceListFrag.adapter.isHeader(viewHolder.bindingAdapterPosition)
                if (!isSwipeable) {
                    return 0
                }

                val position = viewHolder.bindingAdapterPosition
                val item = this@DigitalInvoiceListFrag.adapter.getItems()[position]
                val dataItem = item as DigitalInvoicesAdapter.DigitalInvoicesAdapterItem.Invoice
                val invoice = dataItem.invoice

                // An invoice that evaluateCanResend rejects gets no swipe direction, so it cannot
                // be swiped to resend.
                if (!invoice.evaluateCanResend().value()) return 0

                return super.getSwipeDirs(recyclerView, viewHolder)
            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                super.onSelectedChanged(viewHolder, actionState)
                // No pull-to-refresh while an item is being swiped.
                binding.swipeRefreshLayout.isEnabled = actionState != ItemTouchHelper.ACTION_STATE_SWIPE
            }
        }
        val deleteItem = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // As with resend, the row is rebound so it comes back after the swipe instead of
                // staying hidden.
                this@DigitalInvoiceListFrag.adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
                val item = this@DigitalInvoiceListFrag.adapter.getItems()[viewHolder.bindingAdapterPosition]
                val dataItem = item as DigitalInvoicesAdapter.DigitalInvoicesAdapterItem.Invoice
                val bundle = Bundle().apply {
                    putString("Result", "Successful")
                }
                // An analytics event is logged as soon as the swipe completes, before the invoice
                // is handed on.
                FirebaseSanitizer.logEvent("Digital_Invoice_Swipe_Void", bundle)
                // A swipe to void hands the invoice to onInvoiceClicked together with the fragment
                // manager.
                onInvoiceClicked(
                    parentFragmentManager,
                    dataItem.invoice
                )
            }

            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val isSwipeable = !this@DigitalInvoiceListFrag.adapter.isHeader(viewHolder.bindingAdapterPosition)
                if (!isSwipeable) {
                    return 0
                }

                val position = viewHolder.bindingAdapterPosition
                val item = this@DigitalInvoiceListFrag.adapter.getItems()[position]
                val dataItem = item as DigitalInvoicesAdapter.DigitalInvoicesAdapterItem.Invoice
                val invoice = dataItem.invoice

                // Restricted users can never swipe to void, whatever the invoice state; otherwise
                // evaluateCanVoid decides.
                if (User.isRestricted() || !invoice.evaluateCanVoid().value()) return 0

                return super.getSwipeDirs(recyclerView, viewHolder)
            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                super.onSelectedChanged(viewHolder, actionState)
                // No pull-to-refresh while an item is being swiped.
                binding.swipeRefreshLayout.isEnabled = actionState != ItemTouchHelper.ACTION_STATE_SWIPE
            }
        }

        // Both helpers are attached to this list; a row can only be swiped in the directions that
        // the helper accepting it returns.
        ItemTouchHelper(resendItem).attachToRecyclerView(this)
        ItemTouchHelper(deleteItem).attachToRecyclerView(this)
    }

    // Keeps the filter button clear of the window insets.
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the keyboard insets are read, so the button moves up when the keyboard opens and
        // sits back at its base margins when it closes.
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = imeInsets.bottom
            // The 32 is added in raw pixels; for example, a keyboard inset of 800 at the bottom
            // and 0 at the right gives a bottomMargin of 800 and a rightMargin of 32.
            rightMargin = imeInsets.right + 32
        }
        // Returning CONSUMED stops the insets from being passed on to the button's child views.
        return WindowInsetsCompat.CONSUMED
    }

    override val progressVeil: ProgressVeilComponent
        get() = progressVeilComponent

    /**
     * The interface refresh, the error dialog action and successful invoice changes all end up in
     * the same clear request.
     */
    override fun refresh() = refreshInvoices()

    /**
     * A resend from the change view is forwarded as an ordinary invoice update.
     */
    override fun onResend(invoiceUpdate: InvoiceUpdate) = onInvoiceUpdate(invoiceUpdate)

    fun refreshInvoices() {
        // Clearing is the only step taken here; any reload after it is up to the view model.
        listViewModel.clearInvoices()
    }

    private fun showSentToast() {
        Toast.makeText(requireContext(),
            R.string.Invoice_Sent,
            Toast.LENGTH_SHORT).show()
    }

    private fun reportError(e: MidavoException) {
        // DomainException failures show nothing here; any other error opens an error dialog whose
        // callback reloads the list.
        when (e) {
            is MidavoException.DomainException -> {
            }
            else -> showErrorDialog(requireActivity(), e) {
                refreshInvoices()
            }
        }
    }

    private fun returnToInvoiceHost() {
        (requireActivity() as DigitalInvoicesActivity).closeDetail()
    }

    private fun openInvoice(tag: String) {
        FirebaseSanitizer.logBooleanEvent("Digital_Invoice_Selected")
        // The hasTag check keeps a second detail fragment from being added for an invoice that is
        // already open under the same tag.
        if (!(requireActivity() as DigitalInvoicesActivity).hasTag(tag)) {
            (requireActivity() as DigitalInvoicesActivity).addDetailFrag(
                DigitalInvoiceItemFrag().apply {
                    // The invoice id reaches the detail fragment as its "id" argument.
                    arguments = bundleOf("id" to tag)
                },
                tag
            )
        }
    }

    private fun updateFilterUi(filter: DigitalInvoiceFilter) {
        val status = filter.status
        val dueDate = filter.dueDate
        // There are three cases: with no filter the header is hidden; if a status is set it takes
        // precedence even when a due date is also set; otherwise the due date is shown.
        if (status == null && dueDate == null) {
            binding.filterHeaderView.isVisible = false
        } else if (status != null) {
            val value = resources.getString(
                when (status) {
                    DigitalInvoice.Status.PENDING -> R.string.Pending
                    DigitalInvoice.Status.PARTIAL -> R.string.Partial
                    DigitalInvoice.Status.PAID -> R.string.Paid
                    DigitalInvoice.Status.OVERDUE -> R.string.Overdue
                    DigitalInvoice.Status.VOIDED -> R.string.Voided
                }
            )
            // The status text is wrapped in two format strings, and only the inner invoice-status
            // part is later drawn in the light typeface.
            val resolvedValue =
                resources.getString(R.string.INVOICE_STATUS_Invoices, value)
            val filterByString =
                resources.getString(R.string.Filter_by_COLON_VALUE, resolvedValue)

            binding.filterHeaderView.isVisible = true
            binding.filterLabel.text =
                TextUtil.applyTypefaceToSubstring(
                    context,
                    filterByString,
                    resolvedValue,
                    RobotoText.Weight.LIGHT.fileName
                )
        } else {
            // dueDate is non-null on this branch because the first branch caught the case where
            // both values are null and the second caught any status.
            val dateString =
                DateFormatUtil.formatDate(
                    resources, Calendar.getInstance().apply { time = dueDate }
                )
            val filterString = resources.getString(R.string.Invoices_due_DATE, dateString)
            val filterByString = resources.getString(R.string.Filter_by_COLON_VALUE, filterString)

            binding.filterHeaderView.isVisible = true
            binding.filterLabel.text =
                TextUtil.applyTypefaceToSubstring(
                    context,
                    filterByString,
                    filterString,
                    RobotoText.Weight.LIGHT.fileName
                )
        }
    }

    override fun onEventTag(tag: String?) {
        // A null tag closes the detail pane, the same way a null selectedId does in masterEvents.
        tag?.let { openInvoice(it) } ?: returnToInvoiceHost()
    }

    override fun onOptionSelected(option: FilterSelectOption.Option) {
        val bundle = Bundle().apply {
            // The analytics event records the enum name of the chosen option.
            putString("value", option.name)
        }
        FirebaseSanitizer.logEvent("Invoice_History_Filter", bundle)
        // Each status option maps to a filter with only that status, so any due date set earlier
        // is dropped.
        when (option) {
            FilterSelectOption.Option.PENDING -> listViewModel.onInvoiceFilterUpdated(
                DigitalInvoiceFilter(status = DigitalInvoice.Status.PENDING)
            )
            FilterSelectOption.Option.PARTIAL -> listViewModel.onInvoiceFilterUpdated(
                DigitalInvoiceFilter(status = DigitalInvoice.Status.PARTIAL)
            )
            FilterSelectOption.Option.PAID -> listViewModel.onInvoiceFilterUpdated(
                DigitalInvoiceFilter(status = DigitalInvoice.Status.PAID)
            )
            FilterSelectOption.Option.OVERDUE -> listViewModel.onInvoiceFilterUpdated(
                DigitalInvoiceFilter(status = DigitalInvoice.Status.OVERDUE)
            )
            FilterSelectOption.Option.VOIDED -> listViewModel.onInvoiceFilterUpdated(
                DigitalInvoiceFilter(status = DigitalInvoice.Status.VOIDED)
            )
            // A due-date filter is not applied here; it waits for the date picker to return
            // through onDateSet.
            FilterSelectOption.Option.DUE_DATE -> {
                // This calendar supplies the picker's upper bound in milliseconds, and
                // DatePickerDialog.defaultMinDate gives the lower bound.
                val calendar = Calendar.getInstance().startOfDay().day(6)
                DatePickerDialog.showPast(
                    parentFragmentManager,
                    R.string.Select_Due_Date,
                    DatePickerDialog.defaultMinDate,
                    calendar.timeInMillis,
                    this
                )
            }
        }
    }

    override fun onDateSet(selectedDate: Calendar) {
        // The new filter holds only the due date, so it replaces any status filter set before.
        listViewModel.onInvoiceFilterUpdated(DigitalInvoiceFilter(dueDate = selectedDate.time))
    }
}
