/*
 * A MediatorLiveData whose value is recomputed by a supplied function every time any registered
 * source emits.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class MediatorExtensionsLiveData<T>(val mapFunction: (MediatorHelper<Any, Any>) -> T) :
    MediatorLiveData<T>() {

    fun addSources(vararg datas: LiveData<*>) {
        datas.forEach {
            this.addSource(it) { data ->
                mapAndPost(data)
            }
        }
    }

    private fun mapAndPost(liveData: Any?) {
        val helper = MediatorHelper<Any, Any>(liveData, this)
        // The helper carries only the emitted value, not which source sent it; setValue is
        // synchronous, and source observers are called on the main thread.
        this.value = mapFunction(helper)
    }
}
