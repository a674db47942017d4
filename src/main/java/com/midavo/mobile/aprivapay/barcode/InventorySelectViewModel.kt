/*
 * Looks up inventory rows for the current account in the local database and feeds them, converted
 * to InventoryItem, into the list state delegated to ListViewModelImpl. fetchInventory cancels any
 * earlier lookup, resolves the account id, queries the DAO inside withIO and passes the result to
 * showItems; a failure is only logged. getInventoryItem fetches a single item by uuid, and
 * clearing the view model calls refresh.
 */
package com.midavo.mobile.aprivapay.barcode

import androidx.lifecycle.viewModelScope
import arrow.core.Either
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryItem
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withMain
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.room.DBInventoryItem
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.settings.tax.TaxDetailViewModel
import com.midavo.mobile.aprivapay.util.Logger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The list delegate is passed through the private constructor so that it can also be used directly.
@HiltViewModel
class InventorySelectViewModel private constructor(
    private val inventoryDao: InventoryDao,
    private val getAccountId: GetAccountIdUseCase,
    private val state: ListViewModelImpl<InventoryItem>,
) : IOViewModel<TaxDetailViewModel>(), ListViewModel<InventoryItem> by state {
    /**
     * Holds the running lookup so the next fetchInventory call can cancel it; null before the
     * first call.
     */
    private var fetchJob: Job? = null

    /**
     * Starts the list state with loading and clickable set.
     */
    @Inject
    constructor(
        inventoryDao: InventoryDao,
        getAccountId: GetAccountIdUseCase,
    ) : this(inventoryDao, getAccountId, ListViewModelImpl<InventoryItem>(ListState(isLoading = true, isClickable = true)))

    fun fetchInventory(upc: String) {
        // Cancelling first means an older, slower query cannot overwrite the results for the
        // newest upc.
        cancelJob(fetchJob)

        fetchJob = viewModelScope.launch {
            either<MidavoException, List<DBInventoryItem>> {
                // If the account id comes back as a Left, bind ends the block there and the query
                // never runs.
                val accountId = getAccountId.getAccountId().bind()
                withIO {
                    inventoryDao.getItemsByUuids(
                        accountId = accountId.toString(),
                        uuids = upc,
                    )
                }
            }.fold(
                { Logger.log(it) },
                {
                    // An empty query result still reaches showItems, so the list is synced to no
                    // items.
                    showItems(it.map(InventoryConverter::toInventoryItem))
                },
            )
        }
    }

    suspend fun getInventoryItem(uuid: String): Either<MidavoException, InventoryItem?> =
        either<MidavoException, DBInventoryItem?> {
            // A missing row stays null inside the Either instead of becoming a Left.
            withMain { inventoryDao.findByUuid(uuid) }
        }.map { it?.let(InventoryConverter::toInventoryItem) }

    fun showItems(data: Collection<InventoryItem>) {
        state.syncData(data)
    }

    fun refresh(){
        // Only the delegate's work is cancelled here; fetchJob is not touched.
        state.cancelAll()
    }

    override fun onCleared() {
        super.onCleared()
        refresh()
    }
}
