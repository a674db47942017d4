package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIoContext
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.util.Logger
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class InventoryListViewModel
@Inject constructor(private val inventoryDao: InventoryDao,
                            private val getAccountId: GetAccountIdUseCase
) : ViewModel(), MasterViewModel<InventoryItemWithCategory> {

    // Every list, state, event and selection call is forwarded to this delegate, which holds all
    // list state for the screen.
    private val masterViewModel: MasterViewModelImpl<InventoryItemWithCategory> =
        MasterViewModelImpl()

    private var fetchJob: Job? = null

    init {
        fetchInventory()
    }

    // Observes the account's inventory and pushes every update into the list.
    private fun fetchInventory() {
        // Cancelling the previous collection first keeps two flows from both submitting into the
        // list if this is ever called again.
        fetchJob.cancelJob()
        fetchJob = viewModelScope.launch {
            // A failure getting the account id short-circuits the block, so the DAO is never
            // queried and the error is only logged.
            either<MidavoException, Flow<List<DBInventoryItemWithCategory>>> {
                val accountId = getAccountId().bind()
                withIoContext { inventoryDao.observeItemsByCategory(accountId.toString()) }
            }
                .fold({
                          Logger.logException(it)
                      }, {
                          // Collection suspends for as long as the job lives, so each database
                          // change resubmits the whole mapped list until the job is cancelled.
                          it.collect {
                              submitItems(it.map { it.toInventoryItemWithCategory() })
                          }
                      })
        }
    }


    fun submitItems(data: Collection<InventoryItemWithCategory>) {
        masterViewModel.addItems(data)
    }

    fun setItemCallback(callback: (InventoryItemWithCategory) -> Unit) {
        masterViewModel.updateItems(callback)
    }

    fun cancelPending() {
        masterViewModel.cancelScope()
    }

    override fun setState(newState: ListState) = masterViewModel.setState(newState)

    override fun getStateFlow() = masterViewModel.getStateFlow()

    override fun getEventFlow() = masterViewModel.getEventFlow()


    override fun getMasterEvents() =
        masterViewModel.getMasterEvents()

    override fun emitEvent(event: ListEvent) = masterViewModel.emitEvent(event)

    override fun clearSelection() = masterViewModel.clearSelection()

    override fun getStateLiveData() = masterViewModel.getStateLiveData()

    override fun selectAll() = masterViewModel.selectAll()

    // Only the delegate's scope is cancelled here; the collecting job runs in viewModelScope,
    // which the framework cancels when the view model is cleared.
    override fun onCleared() {
        cancelPending()
    }

    override fun select(id: String) = masterViewModel.select(id)

    override fun deselect(id: String) = masterViewModel.deselect(id)

    override fun addToSelection(vararg ids: String) = masterViewModel.addToSelection(*ids)

    override fun removeFromSelection(vararg ids: String) = masterViewModel.removeFromSelection(*ids)
}
