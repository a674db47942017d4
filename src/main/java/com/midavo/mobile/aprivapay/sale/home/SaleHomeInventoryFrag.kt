/*
 * Shows the sale home screen's inventory list and, when gift is enabled, a gift-load entry that
 * moves the sale flow to its gift load state. List states and events reach the fragment through
 * ListView: clicks go to SaleHomeInventoryViewModel, and each state sets the visibility of the
 * empty placeholder. onViewCreated picks a layout manager for the device, then attaches the lazily
 * built adapter and a header decoration. The binding is created from the view on first read and
 * cached, so it can only be read while the fragment has a view.
 */
package com.midavo.mobile.aprivapay.sale.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.recyclerview.addHeaderItemDecoration
import com.midavo.mobile.aprivapay.base.view.ListView
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.SaleHomeInventoryFragBinding
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.widgets.layoutmanagers.LinearLayoutWrapContentManager
import dagger.hilt.android.AndroidEntryPoint
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@AndroidEntryPoint
class SaleHomeInventoryFrag : Hilt_SaleHomeInventoryFrag(R.layout.sale_home_inventory_frag),
    ListView<InventoryItemWithCategory>,
    ViewModelContainer<SaleHomeInventoryViewModel> {

    /**
     * Returns the same instance as inventoryViewModel, so the container and the fragment share one
     * view model.
     */
    override val viewModel: SaleHomeInventoryViewModel
        get() = inventoryViewModel

    val inventoryViewModel: SaleHomeInventoryViewModel by viewModels()

    override fun onListEvent(listEvent: ListEvent) {
        // ListView's default handling runs first, and only a non-null clicked item is passed to
        // the view model.
        super<ListView>.onListEvent(listEvent)
        listEvent.clicked?.let { inventoryViewModel.onInventoryItemClicked(it) }
    }

    override fun onListState(listState: ListState<InventoryItemWithCategory>) {
        super<ListView>.onListState(listState)
        binding.noInventoryPlaceholder.root.visibility = listState.emptyViewVisibility
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        observeList(lifecycleOwner)
    }

    /**
     * Built on first access and tied to the fragment's lifecycle rather than the view's, so one
     * adapter outlives view recreation.
     */
    override val adapter: SaleInventoryAdapter by lazy {
        SaleInventoryAdapter(inventoryViewModel, lifecycle)
    }

    // The data binding is cached as a tag on the fragment's view, keyed by the property name.
    val binding: SaleHomeInventoryFragBinding by object : ReadOnlyProperty<Fragment, SaleHomeInventoryFragBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): SaleHomeInventoryFragBinding {
            // requireView throws when there is no view, and the tag key is the hash of the
            // property name.
            val tag = requireView().getTag(property.name.hashCode())
            (tag as? SaleHomeInventoryFragBinding)?.let { return it }
            val bound = DataBindingUtil.bind<SaleHomeInventoryFragBinding>(requireView())!!
            requireView().setTag(property.name.hashCode(), bound)
            // Later reads find the stored tag, so binding and lifecycle setup happen once per
            // view, and LiveData expressions follow the view's lifecycle.
            bound.lifecycleOwner = viewLifecycleOwner
            return bound
        }
    }

    private fun onGiftLoadClicked(view: View) {
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.GIFT_LOAD_HOME)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The gift entry and its divider are shown or hidden together.
        binding.inventoryLayout.visibility =
            if (User.isGiftEnabled()) View.VISIBLE else View.GONE
        binding.divider.visibility =
            if (User.isGiftEnabled()) View.VISIBLE else View.GONE
        binding.inventoryLayout.setOnClickListener { onGiftLoadClicked(it) }
        // On landscape tablets, header rows take the full span and items take one cell, so with a
        // span of 3, three items share a row under each header.
        val manager: LinearLayoutManager = if (resources.getBoolean(R.bool.is_Tablet_Landscape)) {
            val itemSpan = resources.getInteger(R.integer.inventory_item_span)
            GridLayoutManager(context, itemSpan).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        if (adapter.isHeader(position)) itemSpan else 1
                }
            }
        } else {
            LinearLayoutWrapContentManager(context)
        }
        binding.itemList.layoutManager = manager
        binding.itemList.setHasFixedSize(true)
        binding.itemList.adapter = adapter

        // The decoration uses the same header test as the span lookup.
        binding.itemList.addHeaderItemDecoration { adapter.isHeader(it) }
    }
}
