/*
 * Shows a paged, searchable customer list inside a master/detail activity and forwards the user's
 * actions to its view models. The list view model publishes page results on pagedCustomersState
 * and moreCustomersState; the observers write each successful page into listViewState, which the
 * adapter, the empty placeholder and the selection logic all read. Scrolling to the end calls
 * loadMore, pull-to-refresh calls refresh, and the toolbar SearchView writes searchQuery.
 * onViewCreated must run before any Success update is delivered, because that handler uses the
 * scroll listener created there. The observers are registered only when bindLifecycleOwner is
 * called.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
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
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterFrag
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListViewState
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.customer.adapters.CustomersAdapter
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerActivityViewModel
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerListViewModel
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.CustomerListFragBinding
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.widgets.listeners.InfiniteScrollListener
import com.midavo.mobile.aprivapayplus.R

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CustomerListFragment : Hilt_CustomerListFragment(R.layout.customer_list_frag), MasterFrag<Customer>,
    Toolbar.OnMenuItemClickListener,
    ViewModelContainer<CustomerListViewModel>,
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    ReAuthContainer by createDefaultReAuthContainer(),
    ReAuthProgressResourceObserverContainer by createDefaultReAuthProgressResourceObserverContainer() {

    private val binding by viewBinding<CustomerListFragBinding>()
    /**
     * Scoped to this fragment, so list, paging and search state belong to it alone.
     */
    override val viewModel by viewModels<CustomerListViewModel>()
    /**
     * Scoped to the host activity, so it is the channel for selection and navigation signals
     * shared with the rest of the activity.
     */
    private val activityViewModel by activityViewModels<CustomerActivityViewModel>()

    override fun refresh() = viewModel.refresh()

    /**
     * Assigned in onViewCreated; the Success branch below calls it, so a Success delivered before
     * that call would throw UninitializedPropertyAccessException.
     */
    private lateinit var infiniteScrollListener: InfiniteScrollListener

    /**
     * Does nothing when the item is null. Both onCreateOptionsMenu and onViewStateRestored call
     * it, so that the listeners and the restored query are applied to whichever SearchView
     * instance is current.
     */
    private fun setupSearchView(menuItem: MenuItem?) = menuItem?.let { searchMenuItem ->
        val searchView = searchMenuItem.actionView as SearchView
        // Restore a previously entered query
        val currentQuery = viewModel.searchQuery.value
        // Passing false to setQuery puts the text back without firing onQueryTextSubmit. Clearing
        // focus keeps the keyboard down, and de-iconifying keeps the field open so the active
        // filter stays visible.
        if (!TextUtils.isEmpty(currentQuery)) {
            searchView.setQuery(currentQuery, false)
            searchView.clearFocus()
            searchView.isIconified = false
        }
        searchView.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        searchView.setOnCloseListener {
            // The check skips a needless reset when no query is active. Returning false lets the
            // SearchView carry out its default close.
            if (viewModel.searchQuery.value != "") {
                viewModel.searchQuery.value = ""
                binding.recyclerView.scrollToPosition(0)
            }
            false
        }
        // Collapses back to the icon when focus leaves and no query is active; a submitted query
        // keeps the field open.
        searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (!hasFocus && viewModel.searchQuery.value == "") {
                searchView.isIconified = true
            }
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Only an emptied field resets the query while the user types. Non-empty text
                // changes nothing until it is submitted, so the list is not reloaded on every
                // keystroke.
                if (newText.isEmpty() && viewModel.searchQuery.value != "") {
                    viewModel.searchQuery.value = ""
                    binding.recyclerView.scrollToPosition(0)
                }
                return false
            }

            // Submitting sets the filter, scrolls to the first row of the new results, and clears
            // focus to dismiss the keyboard.
            override fun onQueryTextSubmit(query: String): Boolean {
                FirebaseSanitizer.logEvent("Customer_List_Search")
                viewModel.searchQuery.value = query
                binding.recyclerView.scrollToPosition(0)
                searchView.clearFocus()
                return false
            }
        })
    }

    /**
     * Margins here are raw pixels. With a bottom system-bar inset of 48 and a right inset of 0,
     * bottomMargin becomes 48 and rightMargin becomes 32. Returning CONSUMED stops the insets from
     * being dispatched further down from this view.
     */
    private fun applyBottomInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = insets.bottom
            rightMargin = insets.right + 32
        }
        return WindowInsetsCompat.CONSUMED
    }

    private fun setupActivityObservers(lifecycleOwner: LifecycleOwner) {
        // Comparing with true treats null and false alike, so only an explicit true clears the
        // selection.
        activityViewModel.navigationEvents.observe(lifecycleOwner) { isOnCustomerFragment ->
            if (isOnCustomerFragment == true) {
                viewModel.listViewState.clearSelection()
            }
        }

        // Any non-null customer switches the list into single-selection mode.
        activityViewModel.mutableCustomer.observe(lifecycleOwner) { customerExists ->
            if (customerExists != null) {
                viewModel.listViewState.selectionState.value = ListViewState.SelectionState.SINGLE
            }
        }
    }

    private fun setUpUpdateObservers(lifecycleOwner: LifecycleOwner) {
        with(resourceObserverComponent) {
            // First-page and refresh results. handleProgressUpdate comes from the delegated
            // ProgressVeilContainer and drives the full-screen progress veil.
            viewModel.pagedCustomersState.observe(lifecycleOwner, createReAuthResourceObserver(
                { update ->
                    handleProgressUpdate(update)

                    when (update) {
                        is Update.Success -> {
                            binding.swipeRefreshLayout.isRefreshing = false
                            // Both calls take hasMore from the same page, so the scroll listener
                            // and fetchMorePending stay in agreement about whether another page
                            // exists.
                            infiniteScrollListener.setLoading((update.value as PagedList<*>).hasMore)
                            // Counts every successful load, refreshes included.
                            viewModel.paginationCount.getAndIncrement()
                            viewModel.fetchMorePending.set((update.value as PagedList<*>).hasMore)
                            // The list is replaced with update.value.items rather than appended to.
                            // Each success is expected to carry the full list built so far.
                            viewModel.listViewState.flow.value = (update.value as PagedList<Customer>).items
                        }
                        is Update.Failure -> {
                            binding.swipeRefreshLayout.isRefreshing = false
                            // Only unknown and unknown-server errors show a dialog here; every
                            // other error only stops the refresh spinner.
                            when (update.error) {
                                is MidavoException.UnknownServerException, is MidavoException.UnknownException ->
                                    showErrorDialog()
                                else -> false
                            }
                        }
                        else -> false
                    }
                },
                onReauthSuccess = { viewModel.refresh() }
            ))

            // Later pages use the small footer spinner rather than the veil, so the rows already
            // shown stay usable while more load.
            viewModel.moreCustomersState.observe(lifecycleOwner, createReAuthResourceObserver(
                { update ->
                    when (update) {
                        is Update.InProgress -> binding.progressFetchMore.show()
                        is Update.Success -> binding.progressFetchMore.hide()
                        is Update.Failure -> {
                            binding.progressFetchMore.hide()
                            when (update.error) {
                                is MidavoException.UnknownServerException, is MidavoException.UnknownException ->
                                    showErrorDialog()
                                else -> false
                            }
                        }
                        else -> false
                    }
                },
                onReauthSuccess = { viewModel.refresh() }
            ))
        }
    }

    private fun setUpNavigationObservers(lifecycleOwner: LifecycleOwner) {
        // Forwards each navigation event from the list view model to the activity view model's
        // messageEvents, so the host activity acts on it.
        viewModel.navigationEvents.observe(lifecycleOwner) { navigation ->
            activityViewModel.messageEvents.value = navigation
        }
    }

    private fun showErrorDialog() {
        OkDialog.showMessageText(
            requireActivity(),
            resources.getString(R.string.An_error_occurred_PERIOD_Please_try_again_later_PERIOD),
            true
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // setHasOptionsMenu(true) in onViewCreated makes this callback run.
        setupSearchView(menu.findItem(R.id.action_search))
    }

    /**
     * Returning false leaves every other item unconsumed. Adding a customer is started from the
     * FAB.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_add -> true
        else -> false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(binding.addFab) { v, windowInsets ->
            applyBottomInsets(v, windowInsets)
        }

        (activity as MasterDetailActivity).setupToolbarListener(
            binding.masterToolbar, R.menu.fragment_customer_list, this
        )

        setHasOptionsMenu(true)

        // The cast assumes the layout sets a LinearLayoutManager on the RecyclerView; any other
        // manager throws ClassCastException.
        infiniteScrollListener = InfiniteScrollListener(
                layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager,
                onScrolledToEnd = {
                    viewModel.loadMore()
                }
        )

        binding.recyclerView.addOnScrollListener(infiniteScrollListener)

        binding.swipeRefreshLayout.setOnRefreshListener {
            FirebaseSanitizer.logEvent("Customer_List_Pull_Refresh")
            viewModel.refresh()
        }

        // The callback is bound to this fragment's lifecycle. Back therefore finishes the whole
        // activity instead of popping the back stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }

        Util.bindChangingLayouts(binding.root)

        // The adapter reads the same listViewState that the Success branch writes, so each new
        // page reaches the screen through it.
        binding.recyclerView.adapter = CustomersAdapter.create(viewModel.listViewState)

        binding.addFab.run {
            // The add button is shown only to master users; its click is handled by the view
            // model.
            isVisible = User.isMasterUser()
            setOnClickListener { viewModel.onAddCustomerClick() }
        }

        // The empty placeholder follows the visibility that listViewState computes from its items.
        viewModel.listViewState.emptyVisibility.observe(viewLifecycleOwner) { visibility ->
            binding.emptyPlaceholder.visibility = visibility
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Skipped when there is no view. Inside run the receiver is the View, so the fragment has
        // to be named with this@CustomerListFragment.
        view?.run {
            (activity as MasterDetailActivity).setupToolbarListener(
                binding.masterToolbar, R.menu.fragment_customer_list, this@CustomerListFragment
            )

            // The search item is taken from the toolbar's own menu, which setupToolbarListener
            // fills, not from the options menu.
            val searchItem = binding.masterToolbar.menu?.findItem(R.id.action_search)
            setupSearchView(searchItem)
        }
    }

    /**
     * Observers are attached to the owner passed in, not to viewLifecycleOwner, so they stay
     * active exactly as long as that owner's lifecycle allows.
     */
    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        setupActivityObservers(lifecycleOwner)
        setUpUpdateObservers(lifecycleOwner)
        setUpNavigationObservers(lifecycleOwner)
    }
}
