/*
 * Turns a function call into setting target's value; target must be assigned before the first
 * call, or access throws.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.livedataktx.PublishLiveDataKtx

internal class AsPublishKtxSetter : (Any?) -> Unit {

    lateinit var target: PublishLiveDataKtx<Any?>

    fun setValue(value: Any?) {
        target.value = value
    }

    override fun invoke(
        p1: Any?
    ) {
        setValue(p1)
    }

}
