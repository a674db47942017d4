/*
 * Backs a tax detail screen, where the account's inventory items are listed and selected and a
 * tax's link to them is saved or deleted. Listing and selection state live in the delegated list
 * view model; this class overrides the selection calls only to raise a change event.
 * fetchInventory must fill that state before saveTaxChanges reads it, since saving walks the items
 * currently held there. Saving writes the item changes to the database and then saves the tax
 * list; deleting removes matching taxes and strips their uuid from every item.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.lifecycle.viewModelScope
import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel.CallableOperation
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.TaxInfo
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.SingleLiveEvent
import com.midavo.mobile.aprivapay.util.SyncUtil
import com.midavo.mobile.aprivapay.util.extensions.addTaxInfo
import com.midavo.mobile.aprivapay.util.extensions.isTaxableExcluding
import com.midavo.mobile.aprivapay.util.extensions.removeTaxInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * The private constructor takes the list view model so it can serve both as the delegate and as
 * the target of the overriding selection methods.
 */
@HiltViewModel
class TaxDetailViewModel private constructor(
    private val inventoryDao: InventoryDao,
    private val getAccountId: GetAccountIdUseCase,
    private val listViewModel: ListViewModelImpl<InventoryItemWithCategory>
): IOViewModel<TaxDetailViewModel>(),
    ListViewModel<InventoryItemWithCategory> by listViewModel {

    /**
     * The list starts in a loading state with multi-select, and stays loading until fetchInventory
     * collects its first emission.
     */
    @Inject constructor(
        inventoryDao: InventoryDao,
        getAccountId: GetAccountIdUseCase
    ) : this(
        inventoryDao,
        getAccountId,
        ListViewModelImpl(
            ListState<InventoryItemWithCategory>().copy(
                isLoading = true,
                selectionState = ListState.SelectionState.Multiple()
            )
        )
    )

    private val saveEvent = SingleLiveEvent<Boolean>()
    private val deleteEvent = SingleLiveEvent<Boolean>()

    /**
     * Kept so a new fetch can cancel the previous collection instead of running two at once.
     */
    private var fetchJob: Job? = null

    fun deleteTax(initialTaxInfo: TaxInfo) {
        FirebaseSanitizer.logEvent("Taxes_Delete")

        //remove the tax info locally
        val updatedTaxes = User.taxInfos
        // The list's mutable iterator lets matches be removed while iterating the same list that
        // is saved afterwards.
        val itr = updatedTaxes.iterator()

        while (itr.hasNext()) {
            val next = itr.next()

            // Matching is by name, ignoring case, so every tax with that name is removed and each
            // one's uuid is stripped from the items.
            if (next.name.equals(initialTaxInfo.name, ignoreCase = true)) {
                val uuid = next.uniqueIdentifier
                // This launches its own operation and returns at once, so the item updates are not
                // awaited before the taxes are saved.
                removeTaxFromExclusionLists(uuid)
                itr.remove()
            }
        }

        User.saveTaxes(updatedTaxes, object : SyncUtil.SaveAndSyncListener() {
            // The inventory is pushed whatever the sync result, and the delete event then carries
            // that result.
            override fun onSynced(isSynced: Boolean) {
                SyncUtil.pushInventoryToCloud()

                deleteEvent.value = isSynced
            }
        })
    }

    fun fetchInventory(taxId: String, preselect: Boolean) {
        cancelJob(fetchJob)
        fetchJob = viewModelScope.launch {
            // If the account id is a Left, bind stops the block there and the error is only logged
            // below.
            val text = either<MidavoException, Flow<List<DBInventoryItemWithCategory>>> {
                val accountId = getAccountId.getAccountId().bind()
                // Only the creation of the flow runs on the IO dispatcher; collecting it runs in
                // the view model scope.
                withContext(Dispatchers.IO) { inventoryDao.observeItemsByCategory(accountId.toString()) }
            }
            when(text) {
                is Either.Right -> text.value.collect { items ->
                    val itemList = items.map { it.toInventoryItemWithCategory() }
                    // Each database emission replaces the items and reapplies the selection, so
                    // earlier selection changes are overwritten.
                    setItems(itemList)
                    if (preselect) {
                        // This is the overriding clearSelection, so selectionChanged fires on each
                        // emission when preselecting.
                        clearSelection()
                        val filtered = itemList.filter { it.inventoryItem.isTaxableExcluding(taxId) }
                        addToSelection(*filtered.map { it.inventoryItem.getUid() }.toTypedArray())
                    } else {
                        // Without preselect, every item is added to the current selection without
                        // clearing it first; with three items, all three end up selected.
                        addToSelection(*itemList.map { it.inventoryItem.getUid() }.toTypedArray())
                    }
                    setState(stateFlow.value.copy(isLoading = false))
                }
                is Either.Left -> Logger.logException(text.value)
            }
        }
    }

    fun getDeleteEvent(): SingleLiveEvent<Boolean> = deleteEvent

    fun getSaveEvent(): SingleLiveEvent<Boolean> = saveEvent

    /** Fires when the user changes the item selection (a row, select all or clear). */
    val selectionChanged = SingleLiveEvent<Boolean>()

    /**
     * Each override forwards to the list view model, then marks the selection as changed for
     * observers.
     */
    override fun select(id: String) {
        listViewModel.select(id)
        selectionChanged.value = true
    }

    override fun selectAll() {
        listViewModel.selectAll()
        selectionChanged.value = true
    }

    override fun clearSelection() {
        listViewModel.clearSelection()
        selectionChanged.value = true
    }

    fun setItems(data: Collection<InventoryItemWithCategory>) {
        listViewModel.syncData(data)
    }

    /**
     * Cancels the list view model's work; also called when the view model is cleared.
     */
    fun resetItems() {
        listViewModel.cancelAll()
    }

    /**
     * Remove this tax from all the taxable/exclusion lists when deleting
     */
    private fun removeTaxFromExclusionLists(taxUUID: String) {
        easyLaunch(object :
            CallableOperation<TaxDetailViewModel, Unit> {
            override suspend fun execute() {
                //Update items in database
                val originalInventoryItems: List<InventoryItem> = InventoryConverter.toInventoryItems(inventoryDao.getItemsForAccount(
                    User.accountId))
                // Every item of the account is rewritten, whether or not it carried the tax.
                originalInventoryItems.forEach { item ->
                    item.removeTaxInfo(taxUUID)
                    inventoryDao.update(InventoryConverter.toDbInventoryItem(item, false))
                }
            }
        })
    }

    /**
     * Add or remove this tax uuid to items based on their selection state
     */
    fun saveTaxChanges(taxUUID: String, newTaxes: List<TaxInfo>) {
        FirebaseSanitizer.logEvent("Taxes_Save")

        // A snapshot taken now, so selection changes made after this call do not affect this save.
        val currentState = stateFlow.value
        val originalItems = currentState.items.map { it.inventoryItem }
        val updatedItems: MutableList<InventoryItem> = originalItems.toMutableList()
        updatedItems.run {
            for (i in indices) {
                val originalItem = get(i)
                val updatedItem = originalItem.copy()

                // Selected items lose the tax uuid and unselected ones gain it: with A selected
                // and B not, A drops the uuid and B gets it.
                if (currentState.isSelected(originalItem.getUid())) {
                    //remove this tax uuid
                    updatedItem.removeTaxInfo(taxUUID)
                } else {
                    //add this tax uuid
                    updatedItem.addTaxInfo(taxUUID)
                }

                if (updatedItem !== originalItem) {
                    set(i, updatedItem)
                }
            }
        }

        easyLaunch(object :
            CallableOperation<TaxDetailViewModel, Unit> {
            override suspend fun execute() {
                //Update items in database
                inventoryDao.updateAll(InventoryConverter.toDbInventoryItems(updatedItems))

                User.saveTaxes(newTaxes, object : SyncUtil.SaveAndSyncListener() {
                    override fun onSynced(isSynced: Boolean) {
                        if (isSynced) {
                            //the list has changed
                            if (HashSet(originalItems) != HashSet(updatedItems)) {
                                SyncUtil.pushInventoryToCloud()
                            }
                        }
                    }
                })

                // Posted right after saveTaxes is called, without waiting for onSynced; postValue
                // may be called from any thread.
                saveEvent.postValue(true)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        resetItems()
    }
}
