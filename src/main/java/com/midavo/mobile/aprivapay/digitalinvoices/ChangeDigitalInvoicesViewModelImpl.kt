/*
 * Runs invoice update and delete requests on one coroutine scope and publishes their progress as
 * flows. Each request launches a coroutine that runs a use case inside updateFlow and forwards
 * every emitted Update into one of two shared flows. An eager stateIn holds the latest value of
 * each flow, starting at null. Cancelling the scope stops pending requests and both state mirrors.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.DeleteDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.digitalinvoices.domain.usecases.UpdateDigitalInvoiceUseCase
import com.midavo.mobile.aprivapay.util.extensions.updateFlow
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ChangeDigitalInvoicesViewModelImpl(
    private val deleteDigitalInvoice: DeleteDigitalInvoiceUseCase,
    private val updateDigitalInvoice: UpdateDigitalInvoiceUseCase,
    context: CoroutineContext = SupervisorJob() + Dispatchers.Main.immediate
) : ChangeDigitalInvoicesViewModel {
    /**
     * Although lazy, the scope is created during construction, because the stateIn calls below
     * read it.
     */
    private val viewModelScope: CoroutineScope by lazy {
        CoroutineScope(context + CoroutineName(ChangeDigitalInvoicesViewModelImpl::class.java.simpleName))
    }

    /**
     * With no replay or buffer, emit suspends until subscribers, including the eager stateIn
     * collector, take each value.
     */
    private val mutableUpdates = MutableSharedFlow<Update<Unit>>()
    val updates = mutableUpdates.asSharedFlow()
    /**
     * Eagerly starts collecting at construction, so the first update is recorded even if nobody
     * observes yet.
     */
    override val updateState = mutableUpdates.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val mutableDeletions = MutableSharedFlow<Update<Unit>>()
    val deletions = mutableDeletions.asSharedFlow()
    /**
     * updateEvents mirrors the deletion flow and stays null until deleteInvoice first emits.
     */
    override val updateEvents = mutableDeletions.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override fun updateInvoice(invoiceUpdate: InvoiceUpdate) {
        // Each call gets its own coroutine, so overlapping calls can interleave their emissions.
        viewModelScope.launch {
            updateFlow {
                emit(
                    updateDigitalInvoice.updateDigitalInvoice(invoiceUpdate)
                )
            }.collect(mutableUpdates::emit)
        }
    }

    override fun deleteInvoice(invoiceId: String) {
        viewModelScope.launch {
            updateFlow {
                emit(deleteDigitalInvoice.deleteDigitalInvoice(invoiceId))
            }.collect(mutableDeletions::emit)
        }
    }

    /**
     * After this, the state mirrors stop, and later requests launch coroutines that are cancelled
     * before running.
     */
    fun cancelScope() {
        viewModelScope.cancel()
    }

    override fun cancelChangeDigitalInvoicesScope() = cancelScope()
}
