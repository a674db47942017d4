/*
 * Makes setValue and postValue public, giving a writable LiveDataKtx.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

open class MutableLiveDataKtx<T> : LiveDataKtx<T>, IMutableLiveDataKtx<T> {
    constructor() : super()
    constructor(value: T?) : super(value)

    public override fun setValue(value: T?) {
        super.setValue(value)
    }
    public override fun postValue(value: T?) {
        super.postValue(value)
    }
}
