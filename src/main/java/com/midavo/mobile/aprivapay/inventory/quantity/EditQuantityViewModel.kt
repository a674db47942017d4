/*
 * Keeps the edit-quantity screen's form values and submission status in one state flow. The
 * setters fill in the quantity and the update method. submit reads them and hands them to
 * updateQuantity, which runs the use case in the view model scope. Once a result is no longer in
 * progress, it logs an analytics event, and every result is stored as the update state.
 * inventoryId must be assigned before submit is called.
 */
package com.midavo.mobile.aprivapay.inventory.quantity

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.inventory.QuantityUpdateMethod
import com.midavo.mobile.aprivapay.common.domain.usecases.UpdateInventoryQuantityUseCase
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class EditQuantityViewModel @Inject constructor(private val updateQuantity: UpdateInventoryQuantityUseCase) :
    ViewModel() {
    private val state = MutableStateFlow(EditQuantityUIState())
    /**
     * Accessing this before assignment throws UninitializedPropertyAccessException, so callers set
     * it before submit.
     */
    lateinit var inventoryId: UUID

    val uiState: StateFlow<EditQuantityUIState> = state.asStateFlow()

    fun setQuantity(newQuantity: Int?) {
        state.update {
            it.copy(state = it.state.copy(quantity = newQuantity))
        }
    }

    fun setUpdateMethod(method: QuantityUpdateMethod) {
        state.update {
            it.copy(state = it.state.copy(updateMethod = method))
        }
    }

    fun submit() {
        val data = state.value.state
        // The !! throws if no update method has been chosen yet; a null quantity is passed through
        // unchanged.
        updateQuantity(inventoryId, data.updateMethod!!, data.quantity)
    }

    fun updateQuantity(
        inventoryId: UUID,
        method: QuantityUpdateMethod,
        quantity: Int?
    ) {
        viewModelScope.launch {
            updateFlow {
                emit(updateQuantity.updateQuantity(inventoryId, method, quantity))
            }.collect { result ->
                // Log the outcome once the update has finished
                if (result !is Update.InProgress) {
                    // Any result other than Success that gets past the InProgress check is logged
                    // as "Failed".
                    val data = bundleOf("Result" to if (result is Update.Success) "Successful" else "Failed")
                    // The when has no else branch, so adding a QuantityUpdateMethod value requires
                    // a matching event name here for this to compile.
                    val analyticsEvent = when(method) {
                        QuantityUpdateMethod.ADD -> "Inventory_Update_Quantity_Add"
                        QuantityUpdateMethod.RECOUNT -> "Inventory_Update_Quantity_Recount"
                        QuantityUpdateMethod.REMOVE -> "Inventory_Update_Quantity_Remove"
                    }

                    FirebaseSanitizer.logEvent(analyticsEvent, data)
                }

                // Every emitted result, InProgress included, is stored so the UI can show both
                // progress and the final outcome.
                state.update { it.copy(updateState = result) }
            }
        }
    }
}
