/*
 * Streams the account's inventory rows from the database into a shared master-list state holder.
 * On construction it resolves the account id, gets a Flow of items with their categories from the
 * DAO, converts each emitted batch and hands it to MasterViewModelImpl through submitItems. Every
 * MasterViewModel member is delegated to that one masterViewModel instance, which holds list
 * state, events and selection. A filter set through setItemCallback is applied by masterViewModel
 * to the state's items.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.util.Logger
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import com.midavo.mobile.aprivapay.base.masterdetail.viewstates.MasterViewEvent
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class InventoryListViewModel
@Inject constructor(private val inventoryDao: InventoryDao,
                            private val getAccountId: GetAccountIdUseCase
) : ViewModel(), MasterViewModel<InventoryItemWithCategory> {

    // Single holder of list state, events and selection for this ViewModel; it starts with
    // ListState(isClickable = true) so rows are clickable before any data arrives.
    private val masterViewModel: MasterViewModelImpl<InventoryItemWithCategory> =
        MasterViewModelImpl(ListState(isClickable = true))

    private var fetchJob: Job? = null

    init {
        fetchInventory()
    }

    // Observes the account's inventory and pushes every update into the list.
    private fun fetchInventory() {
        // The previous job is passed to cancelJob before the new one is stored, so a repeated call
        // does not leave two collectors submitting items.
        cancelJob(fetchJob)
        fetchJob = viewModelScope.launch {
            // In Arrow's either block, a Left from the account id lookup stops the block at bind,
            // and the DAO is never queried.
            either<MidavoException, Flow<List<DBInventoryItemWithCategory>>> {
                val accountId = getAccountId.getAccountId().bind()
                withIO { inventoryDao.observeItemsByCategory(accountId.toString()) }
            }
                .fold({
                          Logger.logException(it)
                      }, {
                          // collect suspends for as long as the DAO flow emits, so this coroutine
                          // stays alive until the job is cancelled; each emitted list is converted
                          // row by row and submitted.
                          it.collect {
                              submitItems(it.map { it.toInventoryItemWithCategory() })
                          }
                      })
        }
    }


    /** The filter last set through setItemCallback, if any. */
    var itemCallback: ((InventoryItemWithCategory) -> Boolean)? = null
        private set

    fun submitItems(data: Collection<InventoryItemWithCategory>) {
        masterViewModel.syncData(data)
    }

    // Stores the callback for itemCallback and installs a filter that keeps only the state's items
    // for which it returns true, e.g. a callback that accepts one of three items leaves one.
    fun setItemCallback(callback: (InventoryItemWithCategory) -> Boolean) {
        itemCallback = callback
        masterViewModel.setFilter { state -> state.items.filter(callback) }
    }

    fun cancelPending() {
        masterViewModel.onCleared()
    }

    // This and the members below forward to masterViewModel, so state and selection live there
    // rather than here.
    override val masterEvents: SharedFlow<MasterViewEvent>
        get() = masterViewModel.masterEvents

    override val listState: StateFlow<ListState<InventoryItemWithCategory>>
        get() = masterViewModel.listState

    override val listEvents: SharedFlow<ListEvent>
        get() = masterViewModel.listEvents

    override val isRefreshing: SafeMutableLiveData<Boolean>
        get() = masterViewModel.isRefreshing

    override val stateLiveData: SafeMutableLiveData<ListState<InventoryItemWithCategory>>
        get() = masterViewModel.stateLiveData

    override fun updateListState(newState: ListState<InventoryItemWithCategory>) =
        masterViewModel.updateListState(newState)

    override fun emitListEvent(event: ListEvent) = masterViewModel.emitListEvent(event)

    override fun clearSelection() = masterViewModel.clearSelection()

    override fun selectAll() = masterViewModel.selectAll()

    // Clearing this ViewModel clears masterViewModel through cancelPending.
    override fun onCleared() {
        cancelPending()
    }

    override fun select(id: String) = masterViewModel.select(id)

    override fun deselect(id: String) = masterViewModel.deselect(id)

    override fun addToSelection(vararg ids: String) = masterViewModel.addToSelection(*ids)

    override fun removeFromSelection(vararg ids: String) = masterViewModel.removeFromSelection(*ids)
}
