/*
 * Feeds the sale home screen's inventory list and adds tapped items to the current sale. On
 * creation it resolves the account id, opens a database flow of that account's items with their
 * categories, and pushes each emitted list into the delegated list state. A tap looks the item up
 * by uuid, converts it to a checkout payment item and hands it to the sale revision manager.
 */
package com.midavo.mobile.aprivapay.sale.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.computations.either
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModel
import com.midavo.mobile.aprivapay.base.viewmodel.ListViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.data.utils.withIO
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.usecases.GetAccountIdUseCase
import com.midavo.mobile.aprivapay.data.room.InventoryConverter
import com.midavo.mobile.aprivapay.data.room.DBInventoryItemWithCategory
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.data.room.dao.InventoryDao
import com.midavo.mobile.aprivapay.inventory.InventoryItemWithCategory
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.extensions.toPaymentItemForCheckout
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class SaleHomeInventoryViewModel @Inject constructor(
    private val categoryDao: CategoryDao,
    private val inventoryDao: InventoryDao,
    private val getAccountId: GetAccountIdUseCase,
): ViewModel(),
    ListViewModel<InventoryItemWithCategory> by ListViewModelImpl(
        // Starts in the loading state until the first inventory list arrives; a tap on an item
        // puts it in the sale
        ListState<InventoryItemWithCategory>(isLoading = true, isClickable = true)
    )
{
    /**
     * Holds the running fetch so that a later call can cancel its flow collection before starting
     * another, keeping a single collector submitting lists.
     */
    private var fetchJob: Job? = null

    init {
        fetchInventory()
    }

    private fun fetchInventory() {
        // Cancelled before reassignment; otherwise an older collection would keep running and
        // overwrite the list alongside the new one.
        cancelJob(fetchJob)

        fetchJob = viewModelScope.launch {
            val inventoryEither =
                either<MidavoException, Flow<List<DBInventoryItemWithCategory>>> {
                    val accountId = getAccountId.getAccountId().bind()

                    withIO {
                        inventoryDao.observeItemsByCategory(accountId.toString())
                    }
                }

            // collect suspends for the life of the job, so every database change re-submits the
            // whole mapped list until the job is cancelled.
            inventoryEither.fold(ifRight = {
                it.collect { items ->
                    submitItems(
                        items.map { item ->
                            item.toInventoryItemWithCategory()
                        }
                    )
                }
            }, ifLeft = {
                Logger.logException(it)
            })
        }
    }

    fun submitItems(data: Collection<InventoryItemWithCategory>) {
        syncData(data)
    }

    /**
     * A uuid with no matching row returns null and adds nothing to the sale.
     */
    fun onInventoryItemClicked(id: String) {
        viewModelScope.launch {
            withIO {
                inventoryDao.findByUuid(id)
            }?.let { itemAndCategory ->
                InventoryConverter.toInventoryItem(itemAndCategory).toPaymentItemForCheckout(categoryDao).let { item ->
                    SaleRevisionManager.manager.addItem(item)
                }
            }
        }
    }

    fun reload() {
        cancelAll()
    }

    /**
     * Goes through reload so the delegated list's cancelAll runs when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        reload()
    }
}
