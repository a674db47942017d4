/*
 * Keeps the inventory screen's loading flag and the one item shown in its detail view, and turns
 * user actions into navigation events on the inherited events holder. Adding resets that item to a
 * blank one before signalling create. Editing loads the stored record by id in the view model's
 * coroutine scope, converts it and stores it, then signals edit. An observer of either event can
 * therefore read the item already in place.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.base.viewstates.DataObjectViewState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.data.room.MidavoDatabase
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class InventoryActivityViewModel @Inject constructor(db: MidavoDatabase) :
    IOViewModel<InventoryActivityViewModel>() {
    val loading = SafeMutableLiveData(false)
    /**
     * Shared by create and edit, and starts as a blank item with an empty id.
     */
    val itemViewState = DataObjectViewState.InventoryViewState(InventoryItem(""))

    private val dao: InventoryDao = db.inventoryDao()

    enum class CategoryNavigationEvents : NavigationViewModel.NavigationEvent {
        CLOSE_KEYBOARD,
        CLOSE_DETAIL,
        CREATE_INVENTORY,
        EDIT_INVENTORY,
    }

    fun closeDetail() {
        viewModelScope.launch {
            events.value = CategoryNavigationEvents.CLOSE_DETAIL
        }
    }

    fun addItem() {
        FirebaseSanitizer.logEvent("Inventory_Add_Item")
        itemViewState.dataObject.value = InventoryItem("")
        events.value = CategoryNavigationEvents.CREATE_INVENTORY
    }

    fun editItem(itemId: String) {
        FirebaseSanitizer.logEvent("Inventory_Edit_Item")
        viewModelScope.launch {
            // Expects itemId to match a stored record; if none is found, the non-null assertion
            // throws before the item or the event changes.
            val item = InventoryConverter.toInventoryItem(dao.findByUuid(itemId)!!)
            itemViewState.dataObject.value = item
            events.value = CategoryNavigationEvents.EDIT_INVENTORY
        }
    }
}
