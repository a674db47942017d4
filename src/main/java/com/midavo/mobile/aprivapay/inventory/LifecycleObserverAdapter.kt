/*
 * Adapts a plain function to an androidx Observer and passes each changed value to it.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.lifecycle.Observer

internal class LifecycleObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)

    /**
     * Equality and hash code follow the wrapped function, so two adapters for the same function
     * compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is LifecycleObserverAdapter && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
