/*
 * Runs CallableOperation instances as coroutines in the view model's own scope and reports each
 * one's progress through LiveData. easyLaunch marks the operation STARTED, runs execute() on
 * Dispatchers.Default, then calls the response block, marks it FINISHED and posts the result. On
 * failure, a per-launch exception handler posts FINISHED, calls the error block and posts the
 * error. All launches share one SupervisorJob, so one failing operation does not cancel the
 * others, and onCleared cancels that job to stop them all.
 */
package com.midavo.mobile.aprivapay.base.viewmodel

import androidx.lifecycle.MutableLiveData

import com.midavo.mobile.aprivapay.util.SingleLiveEvent

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The self-referencing VM type lets operations and their events be typed against the concrete
 * subclass.
 */
open class IOViewModel<VM: IOViewModel<VM>> : NavigationViewModel(), CoroutineScope {
    protected var job = SupervisorJob()
    /**
     * The Main dispatcher means every LiveData value assignment in the launched blocks runs on the
     * main thread, as setValue requires.
     */
    private var context: CoroutineContext = Dispatchers.Main + job

    /**
     * Settable so the exception handler can swap in a fresh context once the job has been
     * cancelled.
     */
    override var coroutineContext: CoroutineContext
        get() = context
        set(value) {context = value}

    /**
     * Carries the failure wrapped in a new Exception whose cause is the original throwable.
     */
    val errorEvent = SingleLiveEvent<OperationError<VM, *>>()
    val statusLiveData = MutableLiveData<OperationStatus<VM, *>>()
    val responseEvent = SingleLiveEvent<OperationResponse<VM,*>>()

    enum class Status {
        STARTED, FINISHED
    }

    class OperationError<VM: IOViewModel<VM>, Response: Any?>(val operation: CallableOperation<VM, Response>, val error: Exception)
    /**
     * response is typed Any? rather than Response, so observers cast it themselves.
     */
    class OperationResponse<VM: IOViewModel<VM>, Response: Any?>(val operation: CallableOperation<VM, Response>, val response: Any?)
    class OperationStatus<VM: IOViewModel<VM>, Response: Any?>(val operation: CallableOperation<VM, Response>, val status: Status)

    interface CallableOperation<VM: IOViewModel<VM>, Response: Any?> {
        suspend fun execute(): Response
        fun bind(vm: VM) {}
    }
    val operations = ArrayList<CallableOperation<VM, *>>()

    // On failure the scope's job is replaced if it was cancelled so later launches still run, then the error is reported
    private fun <Response: Any?> exceptionHandler(operation: CallableOperation<VM, Response>, errorBlock: suspend (e: Throwable) -> Unit) = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // A failed operation leaves the other operations running; a fresh Job and context
            // replace the job only if it was cancelled, because a cancelled Job would refuse every
            // later launch.
            if (job.isCancelled) {
                job = SupervisorJob()
                coroutineContext = Dispatchers.Main + job
            }

            // Runs on the current context, after any swap, so the failure is reported on a live
            // job.
            launch {
                statusLiveData.value = OperationStatus(operation, Status.FINISHED)
                errorBlock.invoke(exception)
                errorEvent.value = OperationError(operation, Exception(exception))
            }
        }
    }

    /**
     * The shorter overloads fill in empty response and error blocks.
     */
    fun easyLaunch(operation: CallableOperation<VM, *>) {
        easyLaunch(operation) {}
    }

    fun easyLaunch(operation: CallableOperation<VM, *>, responseBlock: suspend (response: Any?) -> Unit) {
        easyLaunch(operation, responseBlock ){}
    }

    fun easyLaunch(operation: CallableOperation<VM, *>, responseBlock: suspend (response: Any?) -> Unit, errorBlock: suspend (e: Throwable) -> Unit) {
        launch(exceptionHandler(operation, errorBlock)) {
            statusLiveData.value = OperationStatus(operation, Status.STARTED)
            // await rethrows any failure from execute(), which fails this coroutine and sends it
            // to the handler, so the response block and the success events are skipped.
            val deferred = async(Dispatchers.Default) { operation.execute() }
            val result = deferred.await()
            responseBlock.invoke(result)
            statusLiveData.value = OperationStatus(operation, Status.FINISHED)
            responseEvent.value = OperationResponse(operation, result)
        }
    }
    override fun onCleared() {
        super.onCleared()
        job.cancel()
        coroutineContext.cancelChildren()
    }
}
