/*
 * Gives LiveDataKtx the source merging of MediatorLiveData by owning an inner MediatorLiveData and
 * driving it by hand. The inner mediator is never observed, so its sources are attached only when
 * this object's onActive is forwarded to it.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

open class MediatorLiveDataKtx<T> : MutableLiveDataKtx<T> {
    constructor() : super()
    constructor(value: T?) : super(value)

    /**
     * onActive and onInactive are made public so the outer class can call them.
     */
    private val mediatorLiveData = object : MediatorLiveData<T?>() {
        public override fun onActive() {
            super.onActive()
        }

        public override fun onInactive() {
            super.onInactive()
        }
    }

    override fun onActive() {
        super.onActive()
        mediatorLiveData.onActive()
    }

    override fun onInactive() {
        super.onInactive()
        mediatorLiveData.onInactive()
    }

    /**
     * The callback runs only while this object is active. Adding the same source again with a
     * different observer makes MediatorLiveData throw.
     */
    fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        mediatorLiveData.addSource(source, onChanged)
    }
}
