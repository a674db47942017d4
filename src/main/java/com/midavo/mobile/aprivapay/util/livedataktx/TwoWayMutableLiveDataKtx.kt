/*
 * Widens MutableLiveData to a nullable T and exposes its get, set and post methods as
 * IMutableLiveDataKtx members. Each one passes straight to the base class.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.MutableLiveData

open class TwoWayMutableLiveDataKtx<T>(aValue: T?) : MutableLiveData<T?>(aValue), IMutableLiveDataKtx<T> {

    override fun getValue(): T? {
        return super.getValue()
    }

    override fun setValue(aValue: T?) {
        super.setValue(aValue)
    }

    override fun postValue(aValue: T?) {
        super.postValue(aValue)
    }
}
