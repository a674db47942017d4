/*
 * A function object that assigns each value it receives to the wrapped TwoWayMediatorLiveData's
 * value property.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.livedataktx.TwoWayMediatorLiveData

private class TwoWayKtxForwarder(private val twoWayLiveData: TwoWayMediatorLiveData<Any>): (Any)->Unit {
    override fun invoke(t: Any) {
        twoWayLiveData.value = t
    }
}
