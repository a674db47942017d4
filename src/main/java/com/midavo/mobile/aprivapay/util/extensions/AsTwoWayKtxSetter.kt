/*
 * Turns a function call into setting target's value; assign target before calling.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.livedataktx.TwoWayMediatorLiveData

internal class AsTwoWayKtxSetter : (Any?) -> Unit {

    lateinit var target: TwoWayMediatorLiveData<Any>

    fun setValue(value: Any?) {
        // Null arguments are skipped, so target keeps its prior value.
        value?.let {
            target.value = it
        }
    }

    override fun invoke(
        p1: Any?
    ) {
        setValue(p1)
    }

}
