/*
 * Holds the editing state for one category: its fields, a live inventory list with multiple
 * selection, and the flags that decide whether saving or a cancel confirmation is needed. On
 * construction it launches a coroutine in the parent view model's scope that resolves the account
 * id, observes that account's inventory rows and pushes each converted list into a delegated list
 * model. Every selection call is forwarded to that list model through trackSelection, which raises
 * selectionChanged only when the selection state really changes. startNewCategory and edit reset
 * the baseline, the flags and the selection, while save, cancel, delete and chooseColor hand
 * control back to the parent through its events value or direct calls.
 */
package com.midavo.mobile.aprivapay.categories

import androidx.lifecycle.viewModelScope
import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.DataObjectViewState
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.categories.CategoriesActivityViewModel.CategoryNavigationEvents
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.util.InventoryUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.extensions.isCategoryComplete
import com.midavo.mobile.aprivapay.util.extensions.safeDependantLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CategoryDetailViewState(
    private val parentViewModel: CategoriesActivityViewModel,
    category: Category = Category(),
    private val inventoryDao: InventoryDao,
    private val getAccountId: GetAccountIdUseCase
) :
    DataObjectViewState.CategoryViewState(category), ListViewModel<InventoryItem> {

    /**
     * Kept so fetchInventory can cancel a running collection before it starts another.
     */
    private var job: Job? = null
    /**
     * Baseline that isDirty compares dataObject against; replaced by startNewCategory and edit.
     */
    private var currentCategory = category
    /**
     * Multiple selection lets several inventory items be assigned to the category at once.
     */
    private val listViewModel = ListViewModelImpl(
        ListState<InventoryItem>().copy(
            isClickable = true,
            selectionState = ListState.SelectionState.Multiple()
        )
    )

    init {
        // The launched coroutine only touches listViewModel, which is already initialized above
        // this block.
        fetchInventory()
    }

    /**
     * Recomputed when dataObject changes, and the term OR'ed in after the comparison keeps it true
     * once set. Reverting an edit therefore leaves it true until startNewCategory or edit resets
     * it.
     */
    val isDirty = safeDependantLiveData(dataObject, initialValue = false) {
        currentCategory != dataObject.value || value
    }
    val isCreating = SafeMutableLiveData(true)

    /**
     * Set when the item selection is changed through this state; cleared when a category is
     * opened for editing.
     */
    val selectionChanged = SafeMutableLiveData(false)

    /**
     * For example, changing only the selection of a complete category gives true, while an
     * incomplete category gives false whatever changed.
     */
    val isAbleToSave = safeDependantLiveData(dataObject, isDirty, selectionChanged, initialValue = false) {
        (selectionChanged.value || isDirty.value) && dataObject.value.isCategoryComplete()
    }

    /**
     * Both the clear and the add go through trackSelection and may set selectionChanged, so
     * callers reset that flag afterwards.
     */
    private fun selectCategoryItems() {
        clearSelection()
        val selectedUUIDs =
            stateFlow.value.items.filter { InventoryUtil.isItemInCategory(it, dataObject.value) }.map { it.getUid() }
                .toTypedArray()
        addToSelection(*selectedUUIDs)
    }

    private fun fetchInventory() {
        cancelJob(job)
        // Runs in the parent's scope, so collection lasts as long as the parent view model rather
        // than this state.
        job = parentViewModel.viewModelScope.launch {
            // A failing account lookup short-circuits at bind and is logged; otherwise the flow is
            // collected indefinitely and each emission replaces the whole list.
            val result = either<MidavoException, Flow<List<DBInventoryItem>>> {
                val accountId = getAccountId.getAccountId().bind()
                withIO { inventoryDao.observeItemsForAccount(accountId.toString()) }
            }
            when (result) {
                is Either.Right -> result.value.collect {
                    setItems(it.map { item -> InventoryConverter.toInventoryItem(item) })
                }
                is Either.Left -> Logger.logException(result.value)
            }
        }
    }

    fun startNewCategory() {
        currentCategory = Category()
        dataObject.value = currentCategory
        isCreating.value = true
        // Reassigning dataObject above leaves the retained true value in place, so the flag is
        // cleared explicitly.
        isDirty.setValue(false)
        selectCategoryItems()
        selectionChanged.value = false
    }

    fun setItems(data: Collection<InventoryItem>) {
        listViewModel.syncData(data)
    }

    override fun cancelAll() {
        listViewModel.cancelAll()
    }

    fun chooseColor() {
        parentViewModel.events.value = CategoryNavigationEvents.CHOOSE_COLOR
    }

    /**
     * Counts as changed when any selected item already has a non-null category UUID that differs
     * from nameData.value, meaning saving would move it out of that category.
     */
    fun save() {
        val changedSelection = stateFlow.value.run {
            items.filter { isSelected(it.getUid()) }
                .find { it.getCategoryUUID() != null && it.getCategoryUUID() != nameData.value } != null
        }
        // if change selection, confirm user is OK that items will be removed from another category
        if (changedSelection) {
            parentViewModel.events.value = CategoryNavigationEvents.SAVE_CONFIRM
        } else {
            parentViewModel.saveItemsInCartConfirm()
        }
    }

    override fun setState(newState: ListState<InventoryItem>) {
        listViewModel.setState(newState)
    }

    fun cancel() {
        // Either an edited field or a changed selection requires the user to confirm discarding
        // before the detail closes.
        if (isDirty.value || selectionChanged.value) {
            parentViewModel.events.value = CategoryNavigationEvents.CANCEL_CONFIRM
        } else {
            parentViewModel.closeDetail()
        }
    }

    fun delete() {
        parentViewModel.events.value = CategoryNavigationEvents.DELETE_CONFIRM
    }

    override val eventFlow: SharedFlow<ListEvent>
        get() = listViewModel.eventFlow

    override fun emitEvent(event: ListEvent) {
        listViewModel.emitEvent(event)
    }

    // A tap on an item row picks it for the category or, when picked, takes it out again.
    override fun select(id: String) = trackSelection {
        listViewModel.toggleSelection(id)
    }

    override fun addToSelection(vararg ids: String) = trackSelection {
        listViewModel.addToSelection(*ids)
    }

    override fun removeFromSelection(vararg ids: String) = trackSelection {
        listViewModel.removeFromSelection(*ids)
    }

    override fun deselect(id: String) = trackSelection {
        listViewModel.deselect(id)
    }

    override fun selectAll() = trackSelection {
        listViewModel.selectAll()
    }

    override fun clearSelection() = trackSelection {
        listViewModel.clearSelection()
    }

    /**
     * Compares the selection state before and after the change, so a no-op such as clearing an
     * empty selection leaves selectionChanged untouched.
     */
    private fun trackSelection(change: () -> Unit) {
        val before = stateFlow.value.selectionState
        change()
        if (stateFlow.value.selectionState != before) {
            selectionChanged.value = true
        }
    }

    override val stateFlow: StateFlow<ListState<InventoryItem>>
        get() = listViewModel.stateFlow
    override val stateLiveData: SafeMutableLiveData<ListState<InventoryItem>>
        get() = listViewModel.stateLiveData

    /**
     * Logs the analytics event, then makes the given category the new baseline and preselects its
     * items. Both flags are cleared last because the selection step may have set selectionChanged.
     */
    fun edit(category: Category) {
        FirebaseSanitizer.logEvent("Inventory_Category_Edit_Items")
        currentCategory = category
        dataObject.value = currentCategory
        isCreating.value = false
        selectCategoryItems()
        isDirty.value = false
        selectionChanged.value = false
    }
}
