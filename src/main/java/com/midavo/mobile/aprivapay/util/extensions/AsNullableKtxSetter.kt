/*
 * Turns a function call into setting target's value, nulls included; target must be assigned
 * before the first call.
 */
package com.midavo.mobile.aprivapay.util.extensions

import com.midavo.mobile.aprivapay.util.livedataktx.MediatorLiveDataKtx

internal class AsNullableKtxSetter : (Any?) -> Unit {

    lateinit var target: MediatorLiveDataKtx<Any?>

    fun setValue(value: Any?) {
        target.value = value
    }

    override fun invoke(
        p1: Any?
    ) {
        setValue(p1)
    }

}
