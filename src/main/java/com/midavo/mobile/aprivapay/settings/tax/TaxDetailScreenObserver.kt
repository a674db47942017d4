/*
 * Wraps a function as a LiveData Observer and forwards each changed value to it.
 */
package com.midavo.mobile.aprivapay.settings.tax

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

@Suppress("unused")
internal class TaxDetailScreenObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Two such observers are equal when they wrap the same function delegate, and hashCode uses
     * that delegate too.
     */
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate

    override fun hashCode() = functionDelegate.hashCode()
}
