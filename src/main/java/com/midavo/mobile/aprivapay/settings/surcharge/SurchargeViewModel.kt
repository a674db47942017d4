/*
 * Drives a settings screen for a cash-discount or surcharge option. It watches the stored
 * configuration, checks whether the user has accepted the matching agreement, and writes changes
 * back. Config emissions reach loadSettings, which copies each loaded config into the UI state and
 * starts an agreement check for its type. Events passed to onEvent edit that state and start
 * acceptance or save jobs, each tracked in its own Job field. All results land in one
 * MutableStateFlow exposed read-only as uiState, and user actions are logged as analytics events
 * named after the current type.
 */
package com.midavo.mobile.aprivapay.settings.surcharge

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.utils.cancelJob
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.room.dao.CategoryDao
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.AcceptSaveWithCashAgreementUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashAcceptanceUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.GetSaveWithCashConfigUseCase
import com.midavo.mobile.aprivapay.settings.savewithcash.domain.usecases.SaveSaveWithCashConfigUseCase
import com.midavo.mobile.aprivapay.util.extensions.toUpdateFlow
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * getSaveWithCashConfigUseCase is only needed to build configUpdates, so it is a plain constructor
 * parameter rather than a property.
 */
@HiltViewModel
class SurchargeViewModel @Inject constructor(
    getSaveWithCashConfigUseCase: GetSaveWithCashConfigUseCase,
    private val getAcceptanceUseCase: GetSaveWithCashAcceptanceUseCase,
    private val saveConfigUseCase: SaveSaveWithCashConfigUseCase,
    private val acceptAgreementUseCase: AcceptSaveWithCashAgreementUseCase,
    private val categoryDao: CategoryDao
) : ViewModel() {

    /**
     * Each handle is handed to cancelJob before its method launches a new job, and is then
     * overwritten with that new job.
     */
    private var agreementStatusJob: Job? = null
    private var saveConfigJob: Job? = null
    private var acceptAgreementJob: Job? = null

    /**
     * The flow stays hot while collected and for 5000 ms after the last collector leaves, so a
     * quick stop and restart reuses the last value. It starts as InProgress, which loadSettings
     * ignores, and onEvent reads its current value to restore state.
     */
    private val configUpdates: StateFlow<Update<SaveWithCashConfig>> = getSaveWithCashConfigUseCase
        .observeConfig()
        .map { Either.Right(it) }
        .toUpdateFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), Update.InProgress)

    /**
     * Handlers change this only through update with copy, so writes from different jobs each
     * change just their own fields.
     */
    private val mutableUiState = MutableStateFlow(SurchargeUIState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * Sends acceptance for the current type. On success it clears the spinner, persists the
     * current state and logs true; on failure it stores the error and logs false.
     */
    private fun acceptSurchargeAgreement() {
        cancelJob(acceptAgreementJob)
        acceptAgreementJob = viewModelScope.launch {
            // The type is captured once, so the log lines after the call name the agreement that
            // was actually sent.
            val type = uiState.value.state.saveWithCashType
            updateFlow {
                emit(acceptAgreementUseCase.accept(type))
            }
                .collect { update ->
                    when (update) {
                        is Update.Idle -> Unit
                        is Update.InProgress ->
                            mutableUiState.update { it.copy(isInProgress = true) }
                        is Update.Success -> {
                            mutableUiState.update { it.copy(isInProgress = false) }
                            // pushUpdate is the negation of hasItemsInCartBeenShown. For example,
                            // false gives a pushed save, while after ItemsInCartSaveEvent the flag
                            // is true and the save is not pushed.
                            saveConfig(
                                uiState.value.state,
                                !uiState.value.hasItemsInCartBeenShown
                            )
                            logAgreementUpdate(true, type)
                        }
                        is Update.Failure -> {
                            mutableUiState.update {
                                it.copy(
                                    isInProgress = false,
                                    exception = update.error
                                )
                            }
                            logAgreementUpdate(false, type)
                        }
                    }
                }
        }
    }

    /**
     * Any Success from the use case marks the agreement as accepted and any Failure marks it as
     * not accepted. Idle and InProgress leave the flag as it was, so the earlier answer stays
     * visible while a re-check runs.
     */
    private fun fetchAgreementStatus(type: SaveWithCashType) {
        cancelJob(agreementStatusJob)
        agreementStatusJob = viewModelScope.launch {
            updateFlow {
                emit(getAcceptanceUseCase(type))
            }
                .collect { update ->
                    when (update) {
                        is Update.Idle, is Update.InProgress -> Unit
                        is Update.Success -> {
                            mutableUiState.update { it.copy(hasUserAcceptedAgreement = true) }
                            // This when is an expression over the enum, so it must cover every
                            // SaveWithCashType; adding a new type forces a new branch here and in
                            // the other event-name mappings.
                            val eventName =
                                when (type) {
                                    SaveWithCashType.CASH_DISCOUNT -> "Discount_Agreement"
                                    SaveWithCashType.SURCHARGE -> "Surcharge_Agreement"
                                }
                            FirebaseSanitizer.logEvent(eventName)
                        }
                        is Update.Failure ->
                            mutableUiState.update { it.copy(hasUserAcceptedAgreement = false) }
                    }
                }
        }
    }

    /**
     * The flag is sent as the string "true" or "false" under the key "Value", not as a boolean.
     */
    private fun logAgreementUpdate(isAccept: Boolean, type: SaveWithCashType) {
        val bundle = bundleOf("Value" to if (isAccept) "true" else "false")
        val eventName =
            when (type) {
                SaveWithCashType.CASH_DISCOUNT -> "Discount_Agreement_Update"
                SaveWithCashType.SURCHARGE -> "Surcharge_Agreement_Update"
            }
        FirebaseSanitizer.logEvent(eventName, bundle)
    }

    /**
     * The save is silent on success: only a Failure reaches the UI, by setting exception.
     * pushUpdate is passed through unchanged.
     */
    private fun saveConfig(config: SaveWithCashConfig, pushUpdate: Boolean) {
        cancelJob(saveConfigJob)
        saveConfigJob = viewModelScope.launch {
            updateFlow {
                emit(saveConfigUseCase(config, pushUpdate))
            }
                .collect { update ->
                    when (update) {
                        is Update.Idle, is Update.InProgress, is Update.Success -> Unit
                        is Update.Failure ->
                            mutableUiState.update { it.copy(exception = update.error) }
                    }
                }
        }
    }

    /**
     * repeatOnLifecycle collects only while the owner is STARTED, cancels on stop and restarts on
     * the next start. Every call launches its own collector, so each call adds another observer of
     * configUpdates.
     */
    fun loadSettings(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                configUpdates.collect { update ->
                    when (update) {
                        is Update.Idle, is Update.InProgress -> Unit
                        is Update.Success -> {
                            // A Success carrying a null config is ignored. The agreement check is
                            // started for every emitted config, so a change of type re-checks
                            // acceptance.
                            update.value?.let { data ->
                                fetchAgreementStatus(data.saveWithCashType)
                                mutableUiState.update {
                                    it.copy(
                                        canEditSettings = User.canEditSettings(),
                                        state = data
                                    )
                                }
                            }
                        }
                        is Update.Failure -> {
                            mutableUiState.update { it.copy(exception = update.error) }
                        }
                    }
                }
            }
        }
    }

    fun onEvent(event: SurchargeEvents) {
        // The type is read before the event is applied, so the logged event names describe the
        // type in effect when the user acted.
        val type = uiState.value.state.saveWithCashType
        when (event) {
            SurchargeEvents.ClearFailureEvent -> {
                val eventName =
                    when (type) {
                        SaveWithCashType.CASH_DISCOUNT -> "Discount_Agreement_Cancel"
                        SaveWithCashType.SURCHARGE -> "Surcharge_Agreement_Cancel"
                    }
                FirebaseSanitizer.logEvent(eventName)
                mutableUiState.update { it.copy(exception = null) }
                (configUpdates.value as? Update.Success)?.value?.let { config ->
                    mutableUiState.update { it.copy(state = config) }
                }
            }
            SurchargeEvents.AcceptAgreementEvent -> {
                val eventName =
                    when (type) {
                        SaveWithCashType.CASH_DISCOUNT -> "Discount_Agreement_Accept"
                        SaveWithCashType.SURCHARGE -> "Surcharge_Agreement_Accept"
                    }
                FirebaseSanitizer.logEvent(eventName)
                mutableUiState.update { it.copy(exception = null) }
                acceptSurchargeAgreement()
            }
            SurchargeEvents.ItemsInCartSaveEvent -> {
                // The flag is set before saving, so this save always passes pushUpdate = !true =
                // false.
                mutableUiState.update { it.copy(exception = null, hasItemsInCartBeenShown = true) }
                saveConfig(uiState.value.state, !uiState.value.hasItemsInCartBeenShown)
            }
            is SurchargeEvents.StateChangedEvent -> {
                // Compare against the previous state so only a real toggle is logged and saved
                mutableUiState.getAndUpdate {
                    // getAndUpdate returns the state from before the change, which the check below
                    // compares against.
                    it.copy(state = it.state.copy(isEnabled = event.enabled))
                }.let {
                    // For example, if the previous isEnabled is false and the event brings true,
                    // the values differ, so "true" is logged and a save runs. A second event with
                    // true finds them equal and does nothing.
                    if (it.state.isEnabled != event.enabled) {
                        val value = if (event.enabled) "true" else "false"
                        val bundle = bundleOf("Value" to value)
                        val eventName =
                            when (type) {
                                SaveWithCashType.CASH_DISCOUNT -> "Discount_Toggled"
                                SaveWithCashType.SURCHARGE -> "Surcharge_Toggled"
                            }
                        FirebaseSanitizer.logEvent(eventName, bundle)
                        // This reads uiState after the update, so the saved config already carries
                        // the new isEnabled value.
                        saveConfig(uiState.value.state, !uiState.value.hasItemsInCartBeenShown)
                    }
                }
            }
        }
    }
}
