/*
 * A function object that assigns each value it receives to the wrapped MediatorLiveDataKtx's value
 * property.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.livedataktx.MediatorLiveDataKtx

private class MediatorKtxForwarder(private val mediatorKtx: MediatorLiveDataKtx<Any?>) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        mediatorKtx.value = t
    }
}
