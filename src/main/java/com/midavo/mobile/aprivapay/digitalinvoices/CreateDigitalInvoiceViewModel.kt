/*
 * Holds the editable state of a digital invoice and sends create or reissue requests to the remote
 * data source. The state starts from the sale flow controller's stored invoice state, and a
 * collector started in init writes every change back to it. createInvoice runs the network call on
 * the IO dispatcher. It routes each resulting Update to the create flows or the reissue flows,
 * chosen by isReissue, and also sends failures as one-shot error events.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.InvoiceDetailsData
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceResponse
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.util.extensions.updateFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.joda.money.Money

class CreateDigitalInvoiceViewModel : ViewModel() {
    /**
     * Seeded from the controller so edits outlive this view model; the init collector keeps the
     * two in step.
     */
    private val mutableState = MutableStateFlow(SaleFlowController.instance.getDigitalInvoiceState())
    val state = mutableState.asStateFlow()

    private val createUpdate = MutableStateFlow<Update<CreateInvoiceResponse>?>(null)
    /**
     * Starts as null, which filterNotNull hides, and as a StateFlow it hands a new collector the
     * latest update again.
     */
    val createUpdates = createUpdate.asStateFlow().filterNotNull()
    /**
     * No replay or buffer: an error emitted while nobody collects is dropped, unlike
     * createUpdates, which keeps its last value.
     */
    private val createErrors = MutableSharedFlow<MidavoException>()
    val createErrorEvents = createErrors.asSharedFlow()

    init {
        // Share state changes
        viewModelScope.launch {
            // The StateFlow emits its current value at once and then each distinct new value, so
            // every setter below also ends up stored in the controller.
            state.collect {
                SaleFlowController.instance.setDigitalInvoiceState(it)
            }
        }
    }

    fun createInvoice(sale: Sale, details: InvoiceDetailsData, isReissue: Boolean) {
        viewModelScope.launch {
            // Building the request and making the remote call both run on Dispatchers.IO; the
            // outer coroutine only waits for the result.
            val response = viewModelScope.async(Dispatchers.IO) {
                val data = Application.getInstance().remoteDataSource
                val request = TransactionRequestFactory.createInvoiceRequest(sale, details)
                return@async data.createInvoice(request)
            }
            val createInvoiceUpdateFlow = updateFlow {
                emit(response.await())
            }
            createInvoiceUpdateFlow.onEach {
                // isReissue decides which pair of flows gets this request's results, so create and
                // reissue observers stay separate.
                if(isReissue)
                    reissueUpdate.value = it
                else
                    createUpdate.value = it

                // A failure is kept as the latest update and also sent once as an error event.
                if (it is Update.Failure) {
                    if (isReissue)
                        reissueErrors.emit(it.error)
                    else
                        createErrors.emit(it.error)
                }
            }.launchIn(viewModelScope)
        }
    }

    fun setComments(comments: String) {
        // Each setter replaces the whole state with a copy that changes one field, which makes the
        // StateFlow emit and the init collector save it.
        mutableState.value = mutableState.value.copy(comments = comments)
    }

    fun setDueDateOption(option: CreateDigitalInvoiceState.DueDateOption) {
        mutableState.value = mutableState.value.copy(dueDateOption = option)
    }

    fun setAmount(amount: Money) {
        mutableState.value = mutableState.value.copy(paymentAmount = amount)
    }

    fun setTerms(terms: String) {
        mutableState.value = mutableState.value.copy(terms = terms)
    }


    // Reissue Invoice Handling
    private val reissueUpdate = MutableStateFlow<Update<CreateInvoiceResponse>?>(null)
    /**
     * Same pattern as createUpdates, filled only when createInvoice is called with isReissue true.
     */
    val reissueUpdates = reissueUpdate.asStateFlow().filterNotNull()
    private val reissueErrors = MutableSharedFlow<MidavoException>()
    val reissueErrorEvents = reissueErrors.asSharedFlow()
}
