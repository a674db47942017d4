/*
 * Hosts the inventory screens: a list fragment in the master container, and an item detail
 * fragment opened on demand. Navigation events from the activity's InventoryActivityViewModel hide
 * the keyboard and open or close the detail. After the detail closes, onItemFragmentClosed makes
 * every attached list fragment drop its selection.
 */
package com.midavo.mobile.aprivapay.inventory

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel.NavigationEvent
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.inventory.InventoryActivityViewModel.CategoryNavigationEvents
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class InventoryActivity :
    Hilt_InventoryActivity(),
    ViewModelContainer<InventoryActivityViewModel> {

    /**
     * Resolved lazily and scoped to this activity, so it survives configuration changes.
     */
    private val viewModelLazy = viewModels<InventoryActivityViewModel>()

    override val viewModel: InventoryActivityViewModel
        get() = viewModelLazy.value

    /**
     * Logs an analytics event first, then builds a detail fragment that carries the item as a
     * Parcelable argument. The detail is added with the item's uid passed to addDetailFrag.
     */
    private fun openItemDetail(inventoryItem: InventoryItem) {
        val result = bundleOf("Result" to "Successful")
        FirebaseSanitizer.logEvent("Inventory_View_Item", result)

        val detailView =
            InventoryItemFrag().apply {
                arguments = Bundle().apply {
                    putParcelable("bundle_args_inventory_item", inventoryItem)
                }
            }

        addDetailFrag(
            detailView,
            inventoryItem.getUid(),
        )
    }

    /**
     * Events are checked in order and each match returns early; an event that matches none of them
     * is ignored.
     */
    fun handleNavigationEvent(event: NavigationEvent) {
        if (event == CategoryNavigationEvents.CLOSE_KEYBOARD) {
            KeyboardUtil.hideKeyboard(this)
            return
        }

        if (event == CategoryNavigationEvents.CLOSE_DETAIL) {
            KeyboardUtil.hideKeyboard(this)
            closeDetail()
            return
        }

        if (event == CategoryNavigationEvents.CREATE_INVENTORY) {
            // Precondition: itemViewState must already hold an InventoryItem when this event
            // fires, since the cast throws if the value is null or of another type.
            val inventoryItem = viewModel.itemViewState.dataObject.value as InventoryItem
            openItemDetail(inventoryItem)

            return
        }

        if (event == CategoryNavigationEvents.EDIT_INVENTORY) {
            val inventoryItem = viewModel.itemViewState.dataObject.value as InventoryItem
            openItemDetail(inventoryItem)

            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets loading to true when getDetailView returns a view at creation time, and to false
        // otherwise.
        viewModel.loading.value = getDetailView() != null

        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // list fragment itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .also {
                    it.add(getMasterContainerId(), InventoryListFrag())
                }
                .commit()
        }

        // Tying the observer to the activity's lifecycle stops event delivery once the activity is
        // destroyed.
        viewModel.events.observe(this) {
            handleNavigationEvent((it))
        }
    }

    /**
     * Scans every currently attached fragment and clears the selection in each InventoryListFrag;
     * if none is attached, it does nothing.
     */
    fun refreshFragments() {
        supportFragmentManager
            .fragments
            .forEach { fragment ->
                if (fragment is InventoryListFrag) {
                    fragment.viewModel.clearSelection()
                }
            }
    }

    /** Closes the item detail screen. */
    fun closeItemFragment() {
        closeDetail()
    }

    /** After the item screen closes, the list drops its selection. */
    fun onItemFragmentClosed() {
        refreshFragments()
    }

    companion object
}
