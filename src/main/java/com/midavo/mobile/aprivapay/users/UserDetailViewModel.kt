/*
 * Holds one user record for viewing and editing, and runs fetch, save, delete, suspend, activate
 * and pricing-acceptance actions through injected use cases. A fetch sets both a saved copy and an
 * editable copy. The update functions change only the editable copy, and the save, delete and
 * status actions read from it. Each action launches in viewModelScope and forwards every Update it
 * produces to its own shared flow. That flow is held as a StateFlow and split into result, error,
 * validation and loading flows for the screen. A save that fails for pricing terms leads, once
 * acceptance succeeds, to a second save.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.UserAlertMethodType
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
import arrow.core.NonEmptyList
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserException
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserValidationError
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transform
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
import kotlinx.coroutines.flow.map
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
     * Only fetchUser sets and cancels this, so at most one fetch started by it runs at a time.
     */
    private var fetchJob: Job? = null

    /**
     * Baseline that hasUserChanged compares against. Only a successful fetch replaces it; saving
     * does not touch it.
     */
    private val savedUserState: MutableStateFlow<ManagedUser> =
        MutableStateFlow(NewUser())
    /**
     * Every update function rewrites this copy and every current-user action reads it. It starts
     * as a blank NewUser, so actions taken before any fetch use that blank user.
     */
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

    private val fetchEvents: MutableSharedFlow<Update<Any>> = MutableSharedFlow()
    private val fetchEventsShared: SharedFlow<Update<Any>> = fetchEvents.asSharedFlow()
    private val fetchEventsFlow: Flow<Update<Any>> =
        fetchEvents.stateIn(viewModelScope, SharingStarted.Lazily, null)
            .filterNotNull()

    private val deleteEvents: MutableSharedFlow<Update<Any>> = MutableSharedFlow()
    private val deleteEventsShared: SharedFlow<Update<Any>> = deleteEvents.asSharedFlow()

    /**
     * With no replay, emit on deleteEvents drops updates while nothing collects. This flow starts
     * collecting only when first collected (Lazily) and then keeps the latest update, so a later
     * collector first receives the last update. The null seed is filtered out.
     */
    val deleteEventsFlow: Flow<Update<Any>> =
        deleteEvents.stateIn(viewModelScope, SharingStarted.Lazily, null).filterNotNull()

    private val suspendedEvents: MutableSharedFlow<Update<Any>> = MutableSharedFlow()
    private val suspendedEventsShared: SharedFlow<Update<Any>> = suspendedEvents.asSharedFlow()

    /**
     * Same pattern as deleteEventsFlow, fed only by updateUserStatus with a Suspended status.
     */
    val suspendedEventsFlow: Flow<Update<Any>> =
        suspendedEvents.stateIn(viewModelScope, SharingStarted.Lazily, null).filterNotNull()

    private val activeEvents: MutableSharedFlow<Update<Any>> = MutableSharedFlow()
    private val activeEventsShared: SharedFlow<Update<Any>> = activeEvents.asSharedFlow()

    /**
     * Same pattern, fed only by updateUserStatus with an Active status.
     */
    val activeEventsFlow: Flow<Update<Any>> =
        activeEvents.stateIn(viewModelScope, SharingStarted.Lazily, null)
            .filterNotNull()

    private val saveEvents: MutableSharedFlow<Update<Any>> = MutableSharedFlow()
    private val saveEventsShared: SharedFlow<Update<Any>> = saveEvents.asSharedFlow()
    /**
     * Because it is a StateFlow, an update equal to the previous one is not delivered again. The
     * four flows derived from it below share this single upstream collection.
     */
    val saveEventsFlow: Flow<Update<Any>> =
        saveEvents.stateIn(viewModelScope, SharingStarted.Lazily, null).filterNotNull()

    private val acceptPricingEvents: MutableSharedFlow<Update<Any>> = MutableSharedFlow()
    private val acceptPricingEventsShared: SharedFlow<Update<Any>> = acceptPricingEvents.asSharedFlow()
    /**
     * Feeds requireAcceptPricingFlow and isLoading. The repeat save after a success is started by
     * launchAcceptPricing, not here.
     */
    val acceptPricingEventsFlow: Flow<Update<Any>> =
        acceptPricingEvents.stateIn(viewModelScope, SharingStarted.Lazily, null)
            .filterNotNull()

    /**
     * What the screen reacts to: null when the action succeeded, otherwise its error. A save that
     * needs the per-user pricing terms or fails validation is reported by the flows below instead.
     */
    val saveResultFlow: Flow<MidavoException?> = saveEventsFlow.toResults {
        // Example: a Failure carrying ValidationErrorsException yields nothing here and appears on
        // validationErrorsFlow instead; any other Failure yields its error, and a Success yields
        // null.
        it !is UserException.NeedsToAcceptedTermsException && it !is UserException.ValidationErrorsException
    }
    val deleteResultFlow: Flow<MidavoException?> = deleteEventsFlow.toResults()
    val suspendResultFlow: Flow<MidavoException?> = suspendedEventsFlow.toResults()
    val activateResultFlow: Flow<MidavoException?> = activeEventsFlow.toResults()

    /**
     * Null asks the user to accept the per-user pricing terms; once they are accepted the user is
     * saved again. A failed acceptance emits its error.
     */
    val requireAcceptPricingFlow: Flow<MidavoException?> = merge(
        saveEventsFlow.transform {
            // InProgress, Success and every other save failure produce nothing on this branch.
            if (it is Update.Failure && it.error is UserException.NeedsToAcceptedTermsException) emit(null)
        },
        acceptPricingEventsFlow.transform {
            // A Success stays silent because launchAcceptPricing already starts the repeat save,
            // whose outcome arrives through saveResultFlow.
            when (it) {
                is Update.Failure -> emit(it.error)
                is Update.Success<*> -> Unit
                else -> Unit
            }
        }
    )

    val validationErrorsFlow: Flow<NonEmptyList<UserValidationError>> = saveEventsFlow.transform {
        // Other failures are ignored: the as? cast yields null for any error that is not a
        // ValidationErrorsException.
        if (it is Update.Failure) (it.error as? UserException.ValidationErrorsException)?.let { e -> emit(e.errors) }
    }

    /**
     * True while a save, delete, status change or pricing acceptance is in progress.
     */
    val isLoading: Flow<Boolean> = merge(
        saveEventsFlow, deleteEventsFlow, suspendedEventsFlow, activeEventsFlow, acceptPricingEventsFlow
    ).map { it is Update.InProgress }

    /**
     * Success maps to null and Failure maps to its error when reported accepts it. Everything
     * else, InProgress included, is dropped, so only finished actions reach the collector.
     */
    private fun Flow<Update<Any>>.toResults(
        reported: (MidavoException) -> Boolean = { true }
    ): Flow<MidavoException?> = transform {
        when (it) {
            is Update.Success<*> -> emit(null)
            is Update.Failure -> if (reported(it.error)) emit(it.error)
            else -> Unit
        }
    }

    /**
     * The repeat save reads editingUserState at the moment acceptance succeeds, so edits made
     * while acceptance was running are included.
     */
    fun launchAcceptPricing() {
        viewModelScope.launch {
            updateFlow {
                emit(acceptPricing.acceptUserPricing())
            }
                .collect {
                    acceptPricingEvents.emit(it)
                    // Emitting first lets observers see the acceptance Success before the save's
                    // own updates begin.
                    if (it is Update.Success<*>) saveCurrentUser()
                }
        }
    }

    fun acceptPricing() {
        launchAcceptPricing()
    }

    fun activateUser() {
        // Date() stamps the current time. The outcome arrives on activeEventsFlow through
        // updateUserStatus.
        updateUserStatus(id = editingUserState.value.id, status = AccountUserStatus.Active(Date()))
    }

    fun deleteCurrentUser() {
        // Reads the id at call time. None of the update functions here change it.
        deleteUser(id = editingUserState.value.id)
    }

    fun deleteUser(id: Int) {
        viewModelScope.launch {
            // Each call launches on its own with no cancellation, so repeated deletes run in
            // parallel and all report to deleteEvents.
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
            // Cancelling first keeps a slower earlier response from overwriting a newer one. For
            // example, fetchUser(1) then fetchUser(2) lets only user 2's updates through.
            fetchJob?.let { cancelJob(it) }
            fetchJob = viewModelScope.launch {
                getUser.getUser(id)
                    .toUpdateFlow()
                    .collect {
                        // The update is emitted before the states change, so a collector reacting
                        // to Success may still read the previous user.
                        fetchEvents.emit(it)
                        if (it is Update.Success<*>) {
                            // Both states take the same value, so hasUserChanged becomes false and
                            // any unsaved edits are discarded. The value must be a ManagedUser, or
                            // the cast throws.
                            savedUserState.value = it.value as ManagedUser
                            editingUserState.value = it.value as ManagedUser
                        }
                    }
            }
        }
    }

    fun updateEmail(email: Email?) {
        // For an AccountUser a null email is ignored and the user is kept unchanged, so clearing
        // the field leaves the old address. A NewUser stores the null.
        editingUserState.value = when (val u = editingUserState.value) {
            is NewUser -> u.copy(email = email)
            is AccountUser -> if (email != null) u.copy(email = email) else u
        }
    }

    /**
     * Like the other update functions, this replaces the state with a copied user, which
     * hasUserChanged then compares against the saved one.
     */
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

    fun updateLowQtyAlertMethods(lowQtyAlertMethods: List<UserAlertMethodType>) {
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
        // Sends a snapshot of the current edits. Later edits do not affect a save already running.
        saveUser(user = editingUserState.value)
    }

    fun suspendUser() {
        // Mirrors activateUser; the outcome arrives on suspendedEventsFlow.
        updateUserStatus(id = editingUserState.value.id, status = AccountUserStatus.Suspended(Date()))
    }

    /**
     * Calls are not cancelled or serialized, so two quick saves both run and both report to
     * saveEvents.
     */
    fun saveUser(user: ManagedUser) {
        viewModelScope.launch {
            updateFlow { emit(saveUser.invoke(user)) }
                .collect { saveEvents.emit(it) }
        }
    }

    fun updateUserStatus(id: Int, status: AccountUserStatus) {
        viewModelScope.launch {
            // The status type picks the channel: Active goes to activeEvents and Suspended goes to
            // suspendedEvents.
            updateFlow { emit(updateUserStatus.invoke(id, status)) }
                .collect { update ->
                    when (status) {
                        is AccountUserStatus.Active -> activeEvents.emit(update)
                        is AccountUserStatus.Suspended -> suspendedEvents.emit(update)
                    }
                }
        }
    }

    /**
     * viewModelScope is cancelled once the ViewModel is cleared, which stops any launched action
     * and fetchJob. Nothing else is released here.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
