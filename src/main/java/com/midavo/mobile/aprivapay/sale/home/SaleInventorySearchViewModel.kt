/*
 * Backs an inventory search screen used during a sale: it loads the account's inventory items with
 * their categories, keeps them in list state and adds tapped items to the current sale. Loading
 * first resolves the account id, then collects a database flow and passes each mapped emission to
 * the list. The current sale is mirrored into a state flow by registering with the shared sale
 * revision manager at construction and unregistering when cleared. All list state, selection and
 * event calls are forwarded to one ListViewModelImpl instance.
 */
package com.midavo.mobile.aprivapay.sale.home

import androidx.lifecycle.viewModelScope
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl
import com.midavo.mobile.aprivapay.base.viewmodel.NavigationViewModel
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.sale.SaleChangeListener
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.SafeMutableLiveData
import com.midavo.mobile.aprivapay.util.extensions.toPaymentItemForCheckout
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SaleInventorySearchViewModel @Inject constructor(
    private val categoryDao: CategoryDao,
    private val inventoryDao: InventoryDao,
    private val getAccountIdUseCase: GetAccountIdUseCase
) : NavigationViewModel(), SaleChangeListener, ListViewModel<InventoryItemWithCategory> {
    private var inventoryJob: Job? = null
    /**
     * Seeded with the sale current at construction; onSaleChanged keeps it up to date afterwards.
     */
    private val saleState = MutableStateFlow(SaleRevisionManager.manager.currentSale())
    val saleStateFlow = saleState.asStateFlow()

    /**
     * The list starts in a loading, clickable state, and every list member below delegates to this
     * instance.
     */
    private val listViewModelImpl = ListViewModelImpl<InventoryItemWithCategory>(ListState(isLoading = true, isClickable = true))

    init {
        fetchInventory()
        SaleRevisionManager.manager.addListener(this)
    }

    private fun fetchInventory() {
        // Cancels any earlier collection so that only one database flow writes items into the
        // list.
        cancelJob(inventoryJob)
        inventoryJob = viewModelScope.launch {
            // If the account id lookup fails, bind stops the block and the error reaches the left
            // branch of fold, where it is only logged and the list keeps its initial state.
            either<MidavoException, Flow<List<DBInventoryItemWithCategory>>> {
                val accountId = getAccountIdUseCase.getAccountId().bind()
                withIO { inventoryDao.observeItemsByCategory(accountId.toString()) }
            }.fold({
                Logger.logException(it)
            }, {
                // collect suspends for the life of inventoryJob, so each database emission is
                // mapped and synced until the job is cancelled.
                it.collect { data -> setItems(data.map { it.toInventoryItemWithCategory() }) }
            })
        }
    }

    fun goToCart() {
        events.value = SaleInventorySearchNavigationEvents.GOTO_CART
    }

    fun setItems(data: Collection<InventoryItemWithCategory>) =
        listViewModelImpl.syncData(data)

    /**
     * The predicate is applied to the current state's items through the list implementation's
     * filter.
     */
    fun setListObserver(function: (InventoryItemWithCategory) -> Boolean) =
        listViewModelImpl.setFilter { state -> state.items.filter(function) }


    fun onInventoryItemClicked(id: String) {
        viewModelScope.launch {
            // The lookup runs on the IO dispatcher, and when no row matches the uuid, nothing is
            // added to the sale.
            withIO { inventoryDao.findByUuid(id) }?.let {
                SaleRevisionManager.manager.addItem(
                    InventoryConverter.toInventoryItem(it).toPaymentItemForCheckout(categoryDao)
                )
            }
        }
    }

    fun reloadList() = listViewModelImpl.cancelAll()

    /**
     * A null sale leaves the last held value in place instead of clearing it.
     */
    override fun onSaleChanged(sale: Sale?) = saleState.update { sale ?: it }

    override fun setState(newState: ListState<InventoryItemWithCategory>) = listViewModelImpl.setState(newState)

    override fun selectAll() = listViewModelImpl.selectAll()

    override val stateLiveData: SafeMutableLiveData<ListState<InventoryItemWithCategory>>
        get() = listViewModelImpl.stateLiveData

    override fun clearSelection() = listViewModelImpl.clearSelection()

    override fun emitEvent(event: ListEvent) = listViewModelImpl.emitEvent(event)

    override fun select(id: String) = listViewModelImpl.select(id)

    override val eventFlow: SharedFlow<ListEvent>
        get() = listViewModelImpl.eventFlow

    override val stateFlow: StateFlow<ListState<InventoryItemWithCategory>>
        get() = listViewModelImpl.stateFlow

    override fun addToSelection(vararg ids: String) = listViewModelImpl.addToSelection(*ids)

    override fun removeFromSelection(vararg ids: String) =
        listViewModelImpl.removeFromSelection(*ids)

    override fun deselect(id: String) = listViewModelImpl.deselect(id)

    override fun onCleared() {
        super.onCleared()
        // Calls cancelAll on the list implementation before the view model goes away.
        reloadList()
        // Unregisters from the shared manager so that it stops sending sale changes to this
        // cleared view model.
        SaleRevisionManager.manager.removeListener(this)
    }

    enum class SaleInventorySearchNavigationEvents : NavigationEvent {
        GOTO_CART
    }
}
