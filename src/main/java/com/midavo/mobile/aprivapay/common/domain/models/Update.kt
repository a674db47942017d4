/*
 * Idle, InProgress and Failure extend Update<Nothing>, so each fits any Update<T>.
 */
package com.midavo.mobile.aprivapay.common.domain.models

/**
 * The state of a long running operation as shown to the UI: nothing started yet, running,
 * finished with a value, or failed with a [MidavoException].
 */
sealed class Update<out T> {
    object Idle : Update<Nothing>()

    object InProgress : Update<Nothing>()

    /**
     * Because T is covariant (out T), an Update<Customer> can be passed where an Update<Any> is
     * expected.
     */
    data class Success<out T>(val value: T) : Update<T>()

    data class Failure(val error: MidavoException) : Update<Nothing>()
}
