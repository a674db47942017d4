/*
 * Runs the user-management list: on creation it loads account users and merges each successful
 * result into the shared master list state. The user fetch, the pricing check and the pricing
 * acceptance each push their updates into a private shared flow. Each flow is exposed as a live
 * stream and as an eagerly started stream that keeps the latest update. List, selection and event
 * handling all go to one MasterViewModelImpl. Only the user fetch is tracked in a job, so a
 * refresh can cancel it.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModel
import com.midavo.mobile.aprivapay.base.masterdetail.viewmodels.MasterViewModelImpl
import com.midavo.mobile.aprivapay.base.viewstates.ListEvent
import com.midavo.mobile.aprivapay.base.viewstates.ListState
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.users.domain.usecases.AcceptUserPricingUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.GetShowUserPricingUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.GetUsersUseCase
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class UserListViewModel @Inject constructor(
    private val getUsers: GetUsersUseCase,
    private val acceptPricing: AcceptUserPricingUseCase,
    private val getShowUserPricing: GetShowUserPricingUseCase,
) : ViewModel(),
    MasterViewModel<AccountUser> {

    /**
     * Holds the running user fetch so fetchUsers can cancel it before starting another; it is null
     * before the first fetch.
     */
    private var fetchJob: Job? = null
    /**
     * Owns the list items, selection and events; items start out clickable.
     */
    private val masterViewModelImpl = MasterViewModelImpl<AccountUser>(ListState(isClickable = true))

    private val _users = MutableSharedFlow<Update<List<AccountUser>>>()
    val usersFlow = _users.asSharedFlow()
    /**
     * Sharing starts eagerly with null as the seed, so the latest users update is kept even while
     * no screen collects; filterNotNull hides the seed, so collectors get nothing until the first
     * emission.
     */
    val usersState = _users.stateIn(viewModelScope, SharingStarted.Eagerly, null).filterNotNull()

    private val _showPricing = MutableSharedFlow<Update<Boolean>>()
    val showPricingFlow = _showPricing.asSharedFlow()
    val showPricingState = _showPricing.stateIn(viewModelScope, SharingStarted.Eagerly, null).filterNotNull()

    private val _acceptPricing = MutableSharedFlow<Update<Unit>>()
    val acceptPricingFlow = _acceptPricing.asSharedFlow()
    val acceptPricingState = _acceptPricing.stateIn(viewModelScope, SharingStarted.Eagerly, null).filterNotNull()

    init {
        // Loading starts as soon as the view model is created, before any screen subscribes.
        fetchUsers()
    }

    private fun acceptPricing() {
        // Each call launches its own coroutine, and an acceptance still running is not cancelled.
        viewModelScope.launch {
            updateFlow {
                emit(
                    acceptPricing.acceptUserPricing()
                )
            }.collect { _acceptPricing.emit(it) }
        }
    }

    private fun checkShowUserPricing() {
        viewModelScope.launch {
            updateFlow {
                emit(getShowUserPricing())
            }.collect { _showPricing.emit(it) }
        }
    }

    private fun fetchUsers() {
        // Only one fetch runs at a time; a new request replaces the previous one.
        cancelJob(fetchJob)

        fetchJob = viewModelScope.launch {
            // Each update is forwarded to subscribers first; only a success also rewrites the
            // master list.
            getUsers.getUsers().toUpdateFlow().collect { update ->
                _users.emit(update)

                if (update is Update.Success<*>) {
                    // The star-projected Success drops the element type, so the value is cast back
                    // to users.
                    setUsers(update.value as Collection<AccountUser>)
                }
            }
        }
    }

    fun acceptUserPricing() = acceptPricing()
    fun onCheckShowUserPricing() = checkShowUserPricing()

    /**
     * Merges by uniqueId. With items [A1, B1] and data [B2, C], the result is [A1, B2, C].
     * Replaced items move to the end, and items absent from data stay listed.
     */
    fun setUsers(data: Collection<AccountUser>) {
        masterViewModelImpl.stateFlow.value.let { state ->
            // An item already listed is replaced by the one with the same id.
            masterViewModelImpl.setState(
                state.copy(items = state.items.filter { old -> data.none { it.uniqueId == old.uniqueId } } + data)
            )
        }
    }

    fun clearData() {
        masterViewModelImpl.onCleared()
    }

    fun refreshUsers() {
        // The refresh is logged before reloading, and the new fetch replaces any load still
        // running.
        FirebaseSanitizer.logEvent("User_Management_Refresh")
        fetchUsers()
    }

    /**
     * These members pass straight to masterViewModelImpl, so list state lives only there.
     */
    override fun setState(state: ListState<AccountUser>) = masterViewModelImpl.setState(state)

    override fun addToSelection(vararg ids: String) = masterViewModelImpl.addToSelection(*ids)

    override fun selectAll() = masterViewModelImpl.selectAll()

    override val stateLiveData get() = masterViewModelImpl.stateLiveData

    override val eventFlow get() = masterViewModelImpl.eventFlow

    override fun clearSelection() = masterViewModelImpl.clearSelection()

    override fun emitEvent(event: ListEvent) = masterViewModelImpl.emitEvent(event)

    override val masterEvents get() = masterViewModelImpl.masterEvents

    override val listState get() = masterViewModelImpl.listState

    override val listEvents get() = masterViewModelImpl.listEvents

    override val isRefreshing get() = masterViewModelImpl.isRefreshing

    override fun updateListState(newState: ListState<AccountUser>) = masterViewModelImpl.updateListState(newState)

    override fun emitListEvent(event: ListEvent) = masterViewModelImpl.emitListEvent(event)

    override fun select(id: String) = masterViewModelImpl.select(id)

    override fun deselect(id: String) = masterViewModelImpl.deselect(id)

    override val stateFlow get() = masterViewModelImpl.stateFlow

    override fun removeFromSelection(vararg ids: String) = masterViewModelImpl.removeFromSelection(*ids)

    /**
     * Tearing down the view model clears the master list state through clearData.
     */
    override fun onCleared() = clearData()
}
