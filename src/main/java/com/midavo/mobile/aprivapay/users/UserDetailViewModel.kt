package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.LowQtyAlertMethod
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUserStatus
import com.midavo.mobile.aprivapay.common.domain.models.users.ManagedUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import com.midavo.mobile.aprivapay.users.domain.usecases.AcceptUserPricingUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.DeleteUserUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.GetUserUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.SaveUserUseCase
import com.midavo.mobile.aprivapay.users.domain.usecases.UpdateUserStatusUseCase
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import com.google.i18n.phonenumbers.Phonenumber
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class UserDetailViewModel @Inject constructor(
    private val acceptPricing: AcceptUserPricingUseCase,
    private val getUser: GetUserUseCase,
    private val deleteUser: DeleteUserUseCase,
    private val updateUserStatus: UpdateUserStatusUseCase,
    private val saveUser: SaveUserUseCase
) : ViewModel() {

    /**
     * Holds the most recent fetch so that a new fetchUser call can cancel it.
     */
    private var fetchJob: Job? = null

    private val savedUserState: MutableStateFlow<ManagedUser> =
        MutableStateFlow(NewUser())
    private val editingUserState: MutableStateFlow<ManagedUser> =
        MutableStateFlow(NewUser())

    /**
     * Exposes the [ManagedUser] currently being edited.
     *
     * Fetching a user ([fetchUser]) sets both the saved user and the edited user
     * to the fetched user, so they are initially the same.
     *
     * User edits are saved when calling [saveCurrentUser].
     *
     * The edited user can then be deleted ([deleteCurrentUser]),
     * suspended ([suspendUser]), or activated ([activateUser]).
     * */
    val editingUserFlow: StateFlow<ManagedUser> = editingUserState.asStateFlow()

    /**
     * Determines if the saved user and edited user have diverged.
     * */
    val hasUserChanged: StateFlow<Boolean> =
        combine(savedUserState, editingUserState) { a, b -> a != b }
            .stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * MutableSharedFlow() has no replay and no buffer, so emit suspends until every current
     * subscriber takes the value. Until the Lazily-started stateIn below subscribes, emit returns
     * at once and the event is dropped.
     */
    private val fetchEvents: MutableSharedFlow<Update> = MutableSharedFlow()
    private val fetchEventsShared: SharedFlow<Update> = fetchEvents.asSharedFlow()
    /**
     * stateIn with a null seed turns each event stream into a replay-one state: a collector that
     * subscribes late still receives the latest Update, and filterNotNull hides the seed. Because
     * StateFlow drops values equal to the current one, two identical Updates in a row reach
     * collectors only once.
     */
    private val fetchEventsFlow: Flow<Update> =
        fetchEvents.stateIn(viewModelScope, SharingStarted.Lazily, null)
            .filterNotNull()

    private val deleteEvents: MutableSharedFlow<Update> = MutableSharedFlow()
    private val deleteEventsShared: SharedFlow<Update> = deleteEvents.asSharedFlow()

    val deleteEventsFlow: Flow<Update> =
        deleteEvents.stateIn(viewModelScope, SharingStarted.Lazily, null).filterNotNull()

    private val suspendedEvents: MutableSharedFlow<Update> = MutableSharedFlow()
    private val suspendedEventsShared: SharedFlow<Update> = suspendedEvents.asSharedFlow()

    val suspendedEventsFlow: Flow<Update> =
        suspendedEvents.stateIn(viewModelScope, SharingStarted.Lazily, null).filterNotNull()

    private val activeEvents: MutableSharedFlow<Update> = MutableSharedFlow()
    private val activeEventsShared: SharedFlow<Update> = activeEvents.asSharedFlow()

    val activeEventsFlow: Flow<Update> =
        activeEvents.stateIn(viewModelScope, SharingStarted.Lazily, null)
            .filterNotNull()

    private val saveEvents: MutableSharedFlow<Update> = MutableSharedFlow()
    private val saveEventsShared: SharedFlow<Update> = saveEvents.asSharedFlow()
    val saveEventsFlow: Flow<Update> =
        saveEvents.stateIn(viewModelScope, SharingStarted.Lazily, null).filterNotNull()

    private val acceptPricingEvents: MutableSharedFlow<Update> = MutableSharedFlow()
    private val acceptPricingEventsShared: SharedFlow<Update> = acceptPricingEvents.asSharedFlow()
    val acceptPricingEventsFlow: Flow<Update> =
        acceptPricingEvents.stateIn(viewModelScope, SharingStarted.Lazily, null)
            .filterNotNull()

    fun launchAcceptPricing() {
        viewModelScope.launch {
            updateFlow {
                emit(acceptPricing.acceptUserPricing())
            }
                .collect { acceptPricingEvents.emit(it) }
        }
    }

    fun acceptPricing() {
        launchAcceptPricing()
    }

    fun activateUser() {
        // The id comes from the user in the edit state, which is NewUser() until a fetch succeeds.
        // The status carries the current time.
        updateUserStatus(id = editingUserState.value.id, status = AccountUserStatus.Active(Date()))
    }

    fun deleteCurrentUser() {
        deleteUser(id = editingUserState.value.id)
    }

    /**
     * Like saveUser, each call runs on its own, and the result goes only to deleteEventsFlow.
     */
    fun deleteUser(id: Int) {
        viewModelScope.launch {
            updateFlow { emit(deleteUser.deleteUser(id)) }
                .collect { deleteEvents.emit(it) }
        }
    }

    /**
     * Fetch the user with id [id]. Does nothing when [id] is null.
     *
     * Only the most-recently fetched user is saved.
     *
     * Simultaneous calls to this function cancel all calls except the most-recent call.
     *
     * A successful fetch updates the saved user and [editingUserFlow].
     * */
    fun fetchUser(id: Int?) {
        if (id != null) {
            // Cancelling the previous job keeps a slower, older fetch from overwriting the state
            // after a newer fetch has written it.
            fetchJob?.let { cancelJob(it) }
            fetchJob = viewModelScope.launch {
                getUser.getUser(id)
                    .toUpdateFlow()
                    .collect {
                        // Every Update is forwarded, but the user state changes only on Success,
                        // so non-success updates leave the saved and edited users untouched.
                        fetchEvents.emit(it)
                        if (it is Update.Success) {
                            // Setting the saved and edited user to the same value makes
                            // hasUserChanged false right after a fetch.
                            savedUserState.value = it.user
                            editingUserState.value = it.user
                        }
                    }
            }
        }
    }

    fun updateEmail(email: Email?) {
        // An AccountUser keeps its current email when null is passed, while a NewUser may have its
        // email cleared.
        editingUserState.value = when (val u = editingUserState.value) {
            is NewUser -> u.copy(email = email)
            is AccountUser -> if (email != null) u.copy(email = email) else u
        }
    }

    fun updateFirstName(firstName: String) {
        editingUserState.value = when (val u = editingUserState.value) {
            is NewUser -> u.copy(firstName = firstName)
            is AccountUser -> u.copy(firstName = firstName)
        }
    }

    fun updateLastName(lastName: String) {
        editingUserState.value = when (val u = editingUserState.value) {
            is NewUser -> u.copy(lastName = lastName)
            is AccountUser -> u.copy(lastName = lastName)
        }
    }

    fun updateLowQtyAlertMethods(lowQtyAlertMethods: List<LowQtyAlertMethod>) {
        editingUserState.value = when (val u = editingUserState.value) {
            is NewUser -> u.copy(lowQtyAlertMethods = lowQtyAlertMethods)
            is AccountUser -> u.copy(lowQtyAlertMethods = lowQtyAlertMethods)
        }
    }

    fun updatePhoneNumber(number: Phonenumber.PhoneNumber?) {
        editingUserState.value = when (val u = editingUserState.value) {
            is NewUser -> u.copy(mobilePhone = number)
            is AccountUser -> u.copy(mobilePhone = number)
        }
    }

    fun saveCurrentUser() {
        // Saves the edit state as it is now. The saved state is not updated here, so
        // hasUserChanged stays true until the user is fetched again.
        saveUser(user = editingUserState.value)
    }

    fun suspendUser() {
        updateUserStatus(id = editingUserState.value.id, status = AccountUserStatus.Suspended(Date()))
    }

    /**
     * Each call starts its own coroutine, with no cancelling and no ordering, so overlapping saves
     * may finish and emit in any order.
     */
    fun saveUser(user: ManagedUser) {
        viewModelScope.launch {
            updateFlow { emit(saveUser.saveUser(user)) }
                .collect { saveEvents.emit(it) }
        }
    }

    /**
     * The status type decides which stream gets the result: Active goes to activeEventsFlow,
     * Suspended to suspendedEventsFlow. The when has no else branch, so any new AccountUserStatus
     * subtype must be handled here.
     */
    fun updateUserStatus(id: Int, status: AccountUserStatus) {
        viewModelScope.launch {
            updateFlow { emit(updateUserStatus.updateStatus(id, status)) }
                .collect { update ->
                    when (status) {
                        is AccountUserStatus.Active -> activeEvents.emit(update)
                        is AccountUserStatus.Suspended -> suspendedEvents.emit(update)
                    }
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
