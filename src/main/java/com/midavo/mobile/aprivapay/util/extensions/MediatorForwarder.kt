/*
 * A function object that writes each value it receives into the wrapped MediatorLiveData.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.MediatorLiveData

private class MediatorForwarder(private val mediator: MediatorLiveData<Any?>) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        mediator.value = t
    }
}
