/*
 * Shows a searchable list of inventory items for building a sale, with the running sale total and
 * cart count in the toolbar. onCreate wires the search box, the cart buttons and the RecyclerView.
 * bindLifecycleOwner subscribes to the view model's list, its sale state flow and its navigation
 * events. Each query change replaces the view model's list filter, list clicks go to the view
 * model, and a GOTO_CART event opens SaleActivity and closes this screen.
 */
package com.midavo.mobile.aprivapay.sale.home

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.recyclerview.addHeaderItemDecoration
import com.midavo.mobile.aprivapay.base.view.ListView
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.SaleInventorySearchActivityBinding
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.layoutmanagers.LinearLayoutWrapContentManager
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SaleInventorySearchActivity : Hilt_SaleInventorySearchActivity(R.layout.sale_inventory_search_activity),
    ListView<InventoryItemWithCategory>, ViewModelContainer<SaleInventorySearchViewModel> {

    val binding by viewBinding<SaleInventorySearchActivityBinding>()
    override val viewModel by viewModels<SaleInventorySearchViewModel>()
    /**
     * Built on first use with the view model and this activity's lifecycle; its isHeader answers
     * drive both the grid span lookup and the header decoration below.
     */
    override val adapter: SaleInventoryAdapter by lazy { SaleInventoryAdapter(viewModel, lifecycle) }

    private fun handleNavigationEvent(event: NavigationViewModel.NavigationEvent?) =
        when (event) {
            // Only GOTO_CART is acted on, and any other or null event falls through. Home page
            // index 2 is stored through User before SaleActivity starts, and finish removes this
            // screen from the back stack.
            SaleInventorySearchViewModel.SaleInventorySearchNavigationEvents.GOTO_CART -> {
                User.setSavedHomePageIndex(2)
                SaleActivity.start(this)
                finish()
            }
            else -> {}
        }

    private fun setupToolbar() {
        setSupportActionBar(binding.mainToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun bindSale(sale: Sale) {
        supportActionBar?.title = CurrencyUtil.formatForUser(sale.calculateGrandTotal())
        // A null paymentItems list counts as zero. INVISIBLE hides the badge but keeps its space;
        // for example, three items show "3" and zero items hide it.
        val cartCount = sale.paymentItems?.size ?: 0
        binding.itemCountBadge.text = "$cartCount"
        binding.itemCountBadge.visibility = if (cartCount == 0) View.INVISIBLE else View.VISIBLE
    }

    override fun onListEvent(listEvent: ListEvent) {
        super.onListEvent(listEvent)
        // Only events that carry a clicked item reach the view model; all other events are handled
        // by the super call alone.
        listEvent.clicked?.let {
            viewModel.onInventoryItemClicked(it)
        }
    }

    override fun onListState(listState: ListState<InventoryItemWithCategory>) {
        super.onListState(listState)
        binding.noInventoryPlaceholder.root.visibility = listState.emptyViewVisibility
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)
        observeList(lifecycleOwner)
        // Collection runs only while the owner is at least STARTED and restarts on each return to
        // STARTED, so every emitted sale refreshes the title and badge.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.saleStateFlow.collect(::bindSale)
            }
        }
        viewModel.events.observe(lifecycleOwner, ::handleNavigationEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.search.apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Keep items whose name or category name contains the query, ignoring case
                    viewModel.setListObserver {
                        it.inventoryItem.getTitle().lowercase().contains(newText.lowercase()) ||
                        it.category?.title?.lowercase()?.contains(newText.lowercase()) == true
                    }
                    // Each keystroke installs a new filter, and the list jumps back to the top so
                    // the first matches are visible.
                    binding.itemList.scrollToPosition(0)
                    return true
                }

                // Returning false leaves submit to the SearchView default; filtering has already
                // happened on each change.
                override fun onQueryTextSubmit(query: String): Boolean = false
            })
        }

        // The icon and the badge both call goToCart, whose GOTO_CART event is handled in
        // handleNavigationEvent.
        binding.cartIcon.setOnClickListener {
            viewModel.goToCart()
        }

        binding.itemCountBadge.setOnClickListener{
            viewModel.goToCart()
        }

        // In tablet landscape the list is a grid, and header rows take the whole span. With a span
        // count of 3, a header gets 3 and an item gets 1. Otherwise the list is a single
        // wrap-content column.
        val layoutManager: LinearLayoutManager = if (resources.getBoolean(R.bool.is_Tablet_Landscape)) {
            val spanCount = resources.getInteger(R.integer.inventory_item_span)
            GridLayoutManager(this, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = if (adapter.isHeader(position)) spanCount else 1
                }
            }
        } else LinearLayoutWrapContentManager(this)

        binding.itemList.apply {

            this.layoutManager = layoutManager
            setHasFixedSize(true)
            adapter = this@SaleInventorySearchActivity.adapter
            addHeaderItemDecoration { this@SaleInventorySearchActivity.adapter.isHeader(it) }
        }

        // bindSale writes the total through supportActionBar, which exists only after this call
        // makes the toolbar the action bar.
        setupToolbar()
    }
}
