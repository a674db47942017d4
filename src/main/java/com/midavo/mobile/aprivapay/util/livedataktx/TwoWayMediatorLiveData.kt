/*
 * Wraps a private MediatorLiveData inside a two-way live data and passes this object's active and
 * inactive changes on to it. Sources added through addSource are therefore plugged in and out
 * together with this object's own observers.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.Observer

import androidx.lifecycle.LiveData

import androidx.lifecycle.MediatorLiveData

open class TwoWayMediatorLiveData<T> : TwoWayMutableLiveDataKtx<T> {
    /**
     * The overrides only widen these hooks to public, so the outer class can call them from its
     * own lifecycle hooks.
     */
    private val mediatorLiveData = object : MediatorLiveData<Any?>() {
        public override fun onActive() {
            super.onActive()
        }

        public override fun onInactive() {
            super.onInactive()
        }
    }

    constructor() : super(null)

    override fun onActive() {
        super.onActive()
        // The inner mediator has no observers of its own, so this forwarded call is what plugs in
        // its sources.
        mediatorLiveData.onActive()
    }

    override fun onInactive() {
        super.onInactive()
        mediatorLiveData.onInactive()
    }

    /** Like MediatorLiveData.addSource: [onChanged] hears [source] while this is active. */
    fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        mediatorLiveData.addSource(source, onChanged)
    }
}
