package com.midavo.mobile.aprivapay.base.viewstates

/**
 * Common list adapter
 *
 * @param T : object to be listed
 */
interface ListAdapter<T : Any> {

    /**
     * Adapters get the whole list state at once rather than item-level updates.
     */
    fun submitState(state: ListState<T>)
}
