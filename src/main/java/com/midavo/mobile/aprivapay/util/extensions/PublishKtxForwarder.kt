/*
 * A function object that assigns each value it receives to the wrapped PublishLiveDataKtx's value
 * property.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx

private class PublishKtxForwarder(private val publishLiveData: PublishLiveDataKtx<Any?>) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        publishLiveData.value = t
    }
}
