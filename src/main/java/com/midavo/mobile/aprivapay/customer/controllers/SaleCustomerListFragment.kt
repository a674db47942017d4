/*
 * Shows a searchable customer picker for the sale flow, with pull-to-refresh and infinite
 * scrolling, backed by CustomerListViewModel. onViewCreated wires the search view, window insets,
 * scroll listener, adapter, add button and swipe refresh. bindLifecycleOwner registers observers
 * on the view model's customer, paged-list, load-more and navigation streams. Page results are
 * written into listViewState, which the adapter reads, and a fetched customer is handed to
 * SaleFlowController. Each update observer gets a second lambda that reissues its request, either
 * fetchCustomer or refresh.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthProgressResourceObserverContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthProgressResourceObserverContainer
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.adapters.CustomersAdapter
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerActivityViewModel
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.SaleCustomerListFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.setOnSafeClick
import com.midavo.mobile.aprivapay.widgets.listeners.InfiniteScrollListener
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class SaleCustomerListFragment :
    Hilt_SaleCustomerListFragment(R.layout.sale_customer_list_frag),
    ViewModelContainer<CustomerListViewModel>,
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    ReAuthContainer by createDefaultReAuthContainer(),
    ReAuthProgressResourceObserverContainer by createDefaultReAuthProgressResourceObserverContainer() {

    /**
     * Resolved through the delegate on every read, which calls requireView, so it may only be read
     * while the fragment's view exists.
     */
    val binding by SaleCustomerListFragmentBindingDelegate(this)
    override val viewModel: CustomerListViewModel by viewModels()
    /**
     * Assigned in onViewCreated and read by the pagedCustomersState observer, so that observer
     * must not receive a Success before onViewCreated has run.
     */
    private lateinit var infiniteScrollListener: InfiniteScrollListener

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        setUpUpdateObservers(lifecycleOwner)
        setUpNavigationObservers(lifecycleOwner)
    }

    /**
     * Shared cancellable dialog shown by all three update observers for unknown server or unknown
     * client errors.
     */
    private fun showError() {
        OkDialog.showMessageText(
            activity = requireActivity(),
            text = resources.getString(R.string.An_error_occurred_PERIOD_Please_try_again_later_PERIOD),
            cancellable = true
        )
    }

    /**
     * Restores a saved query into the field without submitting it (the false argument), then
     * clears focus so the field is not left active.
     */
    private fun setUpSearch() = binding.search.run {
        viewModel.searchQuery.value.let {
            if (!TextUtils.isEmpty(it)) {
                setQuery(it, false)
                clearFocus()
            }
        }
        inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        setOnCloseListener(::onSearchClosed)
        setOnQueryTextFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(searchView = this, view = v, hasFocus = hasFocus)
        }
        setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting stores the query in the view model and scrolls back to the first row so
            // the new results start at the top; returning false lets the SearchView also run its
            // default handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.searchQuery.value = query
                binding.customerList.scrollToPosition(0)
                clearFocus()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only clearing the field resets the query; typing other text leaves searchQuery
                // unchanged until it is submitted. The check against "" skips a redundant reset
                // and scroll when no query is set.
                if (newText.isEmpty() && viewModel.searchQuery.value != "") {
                    viewModel.searchQuery.value = ""
                    binding.customerList.scrollToPosition(0)
                }
                return false
            }
        })
    }

    /**
     * Resets any active query and scrolls to the top, then returns false so the SearchView still
     * performs its own close behaviour.
     */
    private fun onSearchClosed(): Boolean =
        false.also {
            if (viewModel.searchQuery.value != "") {
                viewModel.searchQuery.value = ""
                binding.customerList.scrollToPosition(0)
            }
        }

    /**
     * When focus leaves an empty search, the view collapses back to its icon; with an active query
     * it stays expanded and shows that query.
     */
    private fun onSearchFocusChanged(searchView: SearchView, view: View, hasFocus: Boolean) {
        if (!hasFocus && viewModel.searchQuery.value == "") {
            searchView.isIconified = true
        }
    }

    /**
     * Keeps the add button clear of the system bars: the bottom margin equals the bottom inset and
     * the right margin is the right inset plus 32 px (a right inset of 48 gives 80). Returning
     * CONSUMED stops these insets from reaching the button's own children.
     */
    private fun applyBottomInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = systemInsets.bottom
            rightMargin = systemInsets.right + 32
        }.let(v::setLayoutParams)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Pull-to-refresh handler: logs an analytics event, then asks the view model to reload.
     */
    private fun onRefresh() {
        FirebaseSanitizer.logEvent("Customer_List_Pull_Refresh")
        viewModel.refresh()
    }

    /**
     * CreateCustomer moves the sale flow to its create-customer state. DisplayCustomer does not
     * navigate here; it fetches the customer, and the result arrives through the customerState
     * observer.
     */
    private fun setUpNavigationObservers(owner: LifecycleOwner) {
        viewModel.navigationEvents.observe(owner) {
            if (it == CustomerActivityViewModel.Navigation.CreateCustomer) {
                SaleFlowController.instance.transitionTo(SaleFlowStates.State.DIGITAL_INVOICE_CREATE_CUSTOMER)
            } else if (it is CustomerActivityViewModel.Navigation.DisplayCustomer) {
                viewModel.fetchCustomer(it.customerId)
            }
        }
    }

    private fun setUpUpdateObservers(owner: LifecycleOwner) {
        resourceObserverComponent.run {
            viewModel.customerState.observe(
                owner,
                createReAuthResourceObserver(
                    { update ->
                        handleProgressUpdate(update)
                        // The value of this when is discarded, so its branches matter only for
                        // their side effects. On success the customer is passed to
                        // SaleFlowController, and only the two unknown error types raise a dialog.
                        when (update) {
                            is Update.InProgress -> true
                            is Update.Success -> SaleFlowController.instance.setCustomer(update.value)
                            is Update.Failure -> when (update.error) {
                                is MidavoException.UnknownServerException -> showError()
                                is MidavoException.UnknownException -> showError()
                                else -> false
                            }
                            else -> false
                        }
                    },
                    {
                        // Retries the fetch with the UUID stored in selectedUuid, not the id from
                        // the original navigation event.
                        viewModel.fetchCustomer(viewModel.selectedUuid.get())
                    })
            )

            viewModel.pagedCustomersState.observe(
                owner,
                createReAuthResourceObserver(
                    { update ->
                        handleProgressUpdate(update)
                        // The swipe spinner follows whole-list loads: it is shown while a load is
                        // in progress and hidden on success or failure.
                        when (update) {
                            is Update.Success -> {
                                binding.swipeRefreshLayout.isRefreshing = false
                                // The same hasMore flag goes to both the scroll listener and the
                                // view model's fetchMorePending, and the page items are written
                                // into the flow that the adapter reads.
                                infiniteScrollListener.setLoading((update.value as PagedList<*>).hasMore)
                                viewModel.fetchMorePending.set((update.value as PagedList<*>).hasMore)
                                viewModel.listViewState.flow.value = (update.value as PagedList<Customer>).items
                            }
                            is Update.InProgress -> {
                                binding.swipeRefreshLayout.isRefreshing = true
                            }
                            is Update.Failure -> {
                                binding.swipeRefreshLayout.isRefreshing = false
                                when (update.error) {
                                    is MidavoException.UnknownServerException -> showError()
                                    is MidavoException.UnknownException -> showError()
                                    else -> false
                                }
                            }
                            else -> false
                        }
                    },
                    {
                        // Retries by reloading the list from the start.
                        viewModel.refresh()
                    })
            )

            // Load-more uses its own footer progress bar and does not call handleProgressUpdate,
            // so the swipe spinner stays untouched during incremental loads.
            viewModel.moreCustomersState.observe(
                owner,
                createReAuthResourceObserver(
                    { update ->
                        when (update) {
                            is Update.Success -> {
                                binding.progressFetchMore.hide()
                            }
                            is Update.InProgress -> {
                                binding.progressFetchMore.show()
                            }
                            is Update.Failure -> {
                                binding.progressFetchMore.hide()
                                when (update.error) {
                                    is MidavoException.UnknownServerException -> showError()
                                    is MidavoException.UnknownException -> showError()
                                    else -> false
                                }
                            }
                            else -> false
                        }
                    },
                    {
                        // A failed load-more is retried by refreshing the whole list, not by
                        // requesting the next page again.
                        viewModel.refresh()
                    })
            )
        }

    }

    /**
     * Hides the trashcan item only when the host is a SaleActivity; with any other host the menu
     * stays as inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as? SaleActivity)?.hideTrashcanItem(menu)
    }

    /**
     * setUpSearch and everything below read binding, which needs the view that exists by this
     * callback; the scroll listener is also created here, before any page result can reach the
     * observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SaleActivity?)?.supportActionBar?.run {
            title = resources.getString(R.string.Select_a_Customer)
        }
        setHasOptionsMenu(true)
        Util.bindChangingLayouts(binding.root)

        setUpSearch()
        ViewCompat.setOnApplyWindowInsetsListener(binding.addFab, ::applyBottomInsets)
        // The cast assumes the layout gives customerList a LinearLayoutManager and fails
        // otherwise; the listener's callback requests the next page through loadMore.
        infiniteScrollListener = InfiniteScrollListener(binding.customerList.layoutManager as LinearLayoutManager) {
            viewModel.loadMore()
        }
        binding.customerList.run {
            adapter = CustomersAdapter.create(viewModel.listViewState)
            addOnScrollListener(infiniteScrollListener)
        }
        binding.addFab.run {
            // Only master users see the add button, although the click handler is attached either
            // way.
            if (!User.isMasterUser()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
            setOnSafeClick(block = viewModel::onAddCustomerClick)
        }
        binding.swipeRefreshLayout.run {
            setOnRefreshListener(::onRefresh)
        }
        // The !! means emptyVisibility must never emit null; each value is applied directly as the
        // placeholder's View visibility constant.
        viewModel.listViewState.emptyVisibility.observe(viewLifecycleOwner) {
            binding.emptyPlaceholder.visibility = it!!
        }

    }
}
