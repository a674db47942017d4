/*
 * Drives the customer list screen by loading a paged list for the current search query, fetching
 * single customers by id, appending further pages and emitting navigation events. Each loader
 * turns a use case into an update flow, collects it in viewModelScope and pushes every update into
 * a private live data that is exposed read-only. A change to searchQuery triggers refresh. Refresh
 * and fetchCustomer each cancel their previous job before starting a new one. loadMore fetches
 * only after fetchMorePending has been set to true.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModelImpl
import com.midavo.mobile.aprivapay.common.domain.models.PagedList
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.domain.usecases.FetchMoreCustomersUseCase
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomerUseCase
import com.midavo.mobile.aprivapay.customer.domain.usecases.GetCustomersUseCase
import com.midavo.mobile.aprivapay.customer.viewstates.CustomerListViewState
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import com.midavo.mobile.aprivapay.util.livedataktx.LiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.MutableLiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Selection handling comes from MasterViewModelImpl through interface delegation, and Hilt injects
 * the three use cases.
 */
@HiltViewModel
class CustomerListViewModel @Inject constructor(
    private val getCustomers: GetCustomersUseCase,
    private val getCustomer: GetCustomerUseCase,
    private val fetchMoreCustomers: FetchMoreCustomersUseCase,
) : ViewModel(), MasterViewModel<Customer> by MasterViewModelImpl() {

    private var fetchCustomerJob: Job? = null
    private var refreshJob: Job? = null

    val selectedUuid = AtomicReference<UUID>()
    val searchQuery = MutableStateFlow("")
    /**
     * Tapping a row logs an event, records its id in selectedUuid and emits a DisplayCustomer
     * navigation event.
     */
    val listViewState = object : CustomerListViewState() {
        override fun onAction(item: Customer) {
            FirebaseSanitizer.logEvent("Customer_List_Select")
            selectedUuid.set(item.id)
            openCustomer(item.id)
        }
    }
    val navigationEvents = PublishLiveDataKtx<CustomerActivityViewModel.Navigation>()

    /**
     * Nothing in this class sets this to true, so a caller must set it before each loadMore call
     * that should fetch.
     */
    val fetchMorePending = AtomicBoolean(false)
    val paginationCount = AtomicInteger()

    private val pagedCustomersLive = MutableLiveDataKtx<Update<PagedList<Customer>>>()
    private val moreCustomersLive = PublishLiveDataKtx<Update<Unit>>()
    private val customerLive = MutableLiveDataKtx<Update<Customer?>>()

    val pagedCustomersState: LiveDataKtx<Update<PagedList<Customer>>> = pagedCustomersLive
    val moreCustomersState: LiveDataKtx<Update<Unit>> = moreCustomersLive
    val customerState: LiveDataKtx<Update<Customer?>> = customerLive

    init {
        // Every change of the search query reloads the list
        searchQuery.onEach {
            // This also runs once with the initial empty query, because a MutableStateFlow emits
            // its current value to a new collector, so the first load starts at construction.
            refresh()
        }.launchIn(viewModelScope)
    }

    fun onAddCustomerClick() {
        FirebaseSanitizer.logEvent("Customer_List_Add")
        listViewState.clearSelection()
        navigationEvents.setValue(CustomerActivityViewModel.Navigation.CreateCustomer)
    }

    fun openCustomer(uuid: UUID) {
        navigationEvents.setValue(CustomerActivityViewModel.Navigation.DisplayCustomer(uuid))
    }

    fun fetchCustomer(uuid: UUID) {
        // Cancelling first stops an earlier, slower request from overwriting customerState after a
        // newer one.
        fetchCustomerJob?.cancel()

        fetchCustomerJob = getCustomer(uuid)
            .toUpdateFlow()
            .onEach(customerLive::setValue)
            .launchIn(viewModelScope)
    }

    /**
     * For example, a count of 10 logs the event (10 % 5 == 0), while a count of 0 is excluded by
     * the first check.
     */
    fun loadMore() {
        // Analytics event on every fifth page
        if (paginationCount.get() > 0 && paginationCount.get() % 5 == 0) {
            FirebaseSanitizer.logEvent("Customer_List_Pagination_5")
        }
        // Fetches only while the flag is set and clears it at once
        if (fetchMorePending.getAndSet(false)) {
            // This launch is not kept in a job field, so neither refresh nor a later loadMore
            // cancels it.
            updateFlow {
                emit(fetchMoreCustomers())
            }
                .onEach(moreCustomersLive::setValue)
                .launchIn(viewModelScope)
        }
    }

    override fun onCleared() {
        clearSelection()
    }

    fun refresh() {
        // Cancelling first means only the newest query's results keep reaching
        // pagedCustomersState.
        refreshJob?.cancel()

        // The query is read when the call is made, so a direct refresh reloads whatever the search
        // currently holds.
        refreshJob = getCustomers(searchQuery.value)
            .toUpdateFlow()
            .onEach(pagedCustomersLive::setValue)
            .launchIn(viewModelScope)
    }
}
