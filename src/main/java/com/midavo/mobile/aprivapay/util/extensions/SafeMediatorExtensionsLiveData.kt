/*
 * The same recompute-on-emit mediator as MediatorExtensionsLiveData, except that reading value
 * asserts non-null. While nothing has been set, or after a null was stored, reading value throws
 * NullPointerException.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class SafeMediatorExtensionsLiveData<T>(val mapFunction: (SafeMediatorHelper<Any, Any>) -> T) :
    MediatorLiveData<T>(){

    // Never returns null; fails if no value has been set yet.
    override fun getValue(): T = super.getValue()!!

    override fun postValue(value: T) {
        super.postValue(value)
    }

    override fun setValue(value: T) {
        super.setValue(value)
    }

    fun addSources(vararg datas: LiveData<*>) {
        datas.forEach {
            this.addSource(it){ data ->
                mapAndPost(data)
            }
        }
    }

    private fun mapAndPost(liveData: Any? ) {
        val helper = SafeMediatorHelper<Any, Any>(liveData, this)
        // A null result from mapFunction is stored as is, and the next read of value then throws.
        this.value = mapFunction(helper)
    }
}
