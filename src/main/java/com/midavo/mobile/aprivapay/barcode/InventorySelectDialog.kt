/*
 * Shows a dialog listing inventory items fetched for a UPC code and reports the user's choice
 * through an InventorySelected listener. The companion's show stores the listener and UPC, then
 * either refetches on a dialog already shown or creates a new one, whose onStart fetches from the
 * stored UPC. A list click looks up the full item through the view model and hands a non-null
 * result to the listener before dismissing, while cancelling reports null.
 */
package com.midavo.mobile.aprivapay.barcode

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import arrow.core.Either

import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.view.ListView
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.categories.InventoryAdapter
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.databinding.DialogInventorySelectBinding
import com.midavo.mobile.aprivapay.util.Logger

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

/**
 * Dialog for selecting an inventory item by UPC code.
 */
@AndroidEntryPoint
class InventorySelectDialog : Hilt_InventorySelectDialog(),
    ListView<InventoryItem>,
    ViewModelContainer<InventorySelectViewModel> {

    /**
     * Inventory selected listener.
     */
    interface InventorySelected {

        /**
         * Called when inventory is selected.
         */
        fun onInventorySelected(inventoryItem: InventoryItem?)
    }

    /**
     * View binding.
     */
    private lateinit var binding: DialogInventorySelectBinding

    /**
     * View model.
     */
    override val viewModel by viewModels<InventorySelectViewModel>()

    /**
     * Inventory recycler adapter.
     */
    override val adapter: InventoryAdapter by lazy {
        // Built on first access in onViewCreated, once the fragment is attached and the view-model
        // delegate can resolve.
        InventoryAdapter(viewModel)
    }


    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycleOwner(lifecycleOwner)
        observeList(lifecycleOwner)
    }


    override fun onListState(state: ListState<InventoryItem>) {
        super.onListState(state)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reports null so the caller learns the dialog closed without a choice.
        selectedListener?.onInventorySelected(null)
    }

    override fun onListEvent(listEvent: ListEvent) {
        super.onListEvent(listEvent)

        // The lookup runs on the fragment's lifecycleScope, so it is cancelled if the dialog is
        // destroyed.
        lifecycleScope.launch {
            // Events with no clicked item end the coroutine without a lookup.
            val item = listEvent.clicked ?: return@launch
            when(val response = viewModel.getInventoryItem(item)) {
                is Either.Left -> {
                    val error = response.value
                    // A failed lookup is only logged; the dialog stays open and the listener is
                    // not called.
                    Logger.logException(error)
                }
                is Either.Right -> {
                    // A successful but null result also leaves the dialog open with no callback.
                    if (response.value != null) {
                        selectedListener?.onInventorySelected(response.value)
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing theme 0 lets DialogFragment choose its default theme for STYLE_NORMAL.
        setStyle(DialogFragment.STYLE_NORMAL, 0)
        // Cancelable, so a back press reaches onCancel and its null callback.
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogInventorySelectBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.list.setHasFixedSize(false)
        binding.list.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Copying the companion field to a local allows the smart cast; onStart runs on every
        // restart, so the fetch repeats each time the dialog becomes visible again.
        val upc = pendingUpc
        if (upc != null) {
            viewModel.fetchInventory(upc)
        }
    }


    /**
     * These fields are shared by every instance, so the latest show call sets the listener and UPC
     * for whichever dialog is showing.
     */
    companion object {

        /**
         * Listener notified about the selected inventory item.
         */
        private var selectedListener: InventorySelected? = null

        /**
         * UPC code.
         */
        private var pendingUpc: String? = null

        /**
         * Dialog tag.
         */
        private const val TAG = "InventorySelectDialog"


        fun show(fm: FragmentManager, upc: String, listener: InventorySelected) {

            // Reuses a dialog already added under TAG instead of stacking a second one.
            val dialog = fm.findFragmentByTag(TAG) as InventorySelectDialog?

            selectedListener = listener
            pendingUpc = upc

            if (dialog != null) {
                // An existing dialog only refetches for the new UPC; its listener was already
                // replaced above.
                dialog.viewModel.fetchInventory(upc)
                return
            }

            // The UPC is not passed as an argument; the new dialog reads pendingUpc in onStart.
            InventorySelectDialog().show(fm, TAG)
        }
    }

}
