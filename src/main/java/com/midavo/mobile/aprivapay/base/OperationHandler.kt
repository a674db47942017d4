package com.midavo.mobile.aprivapay.base

import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel

/**
 * Interface that allows an implementor to be notified of operation status updates and errors.
 */
interface OperationHandler<VM : IOViewModel<VM>> {
    /**
     * Fetches the queue containing all operations that are currently taking place.
     */
    val operationQueue : List<Class<*>>?

    /**
     * Notify the implementor about the status of their operations.
     * @return Whether the status operation was handled or not.
     */
    fun onStatus(operationStatus: IOViewModel.OperationStatus<VM, *>) : Boolean

    /**
     * Notify the implementor about an error.
     * @return Whether the error was handled or not.
     */
    fun onError(operationError: IOViewModel.OperationError<VM, *>) : Boolean

    /**
     * Notify the implementor about a response to an operation. They should handle the response and transition to the
     * appropriate state.
     * @return Whether the response was handled or not.
     */
    fun onResponse(operationResponse: IOViewModel.OperationResponse<VM, *>) : Boolean
}
