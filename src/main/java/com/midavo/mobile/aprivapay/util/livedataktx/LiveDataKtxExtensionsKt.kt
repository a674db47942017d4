/*
 * Wraps an existing LiveData in a LiveDataKtx mediator that re-sets each source value on itself.
 * Plain wrappers hold the latest value. Publish wrappers deliver to an observer only the values
 * set after it subscribed. The non-nullable forms drop null source values, so the wrapper keeps
 * its previous value.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

// Forwards only non-null values of the source.
fun <T> LiveData<T>.asKtx(): LiveDataKtx<T> {
    // The mediator observes the source only while it has active observers.
    val mediator = MediatorLiveDataKtx<T>()
    mediator.addSource(this) {
        if (it != null) {
            mediator.setValue(it)
        }
    }
    return mediator
}

/**
 * Unlike asKtx, this forwards nulls too, so a null source value clears the mediator's value.
 */
fun <T> LiveData<T>.asNullableKtx(): LiveDataKtx<T> {
    val mediator = MediatorLiveDataKtx<T>()
    mediator.addSource(this) { mediator.setValue(it) }
    return mediator
}

// Forwards only non-null values of the source.
fun <T> LiveData<T>.asPublishKtx(): PublishLiveDataKtx<T> {
    val publisher = PublishLiveDataKtx<T>()
    publisher.addSource(this) {
        if (it != null) {
            publisher.setValue(it)
        }
    }
    return publisher
}

/**
 * Forwards nulls too, so observers are notified with null.
 */
fun <T> LiveData<T>.asNullablePublishKtx(): PublishLiveDataKtx<T> {
    val publisher = PublishLiveDataKtx<T>()
    publisher.addSource(this) { publisher.setValue(it) }
    return publisher
}

/**
 * Forwards every source value, including null.
 */
fun <T> MutableLiveData<T>.asTwoWayKtx(): TwoWayMediatorLiveData<T> {
    val target = TwoWayMediatorLiveData<T>()
    target.addSource(this) { target.setValue(it) }
    return target
}

/**
 * Same as the MutableLiveData overload, for a MutableLiveDataKtx source.
 */
fun <T> MutableLiveDataKtx<T>.asTwoWayKtx(): TwoWayMediatorLiveData<T> {
    val target = TwoWayMediatorLiveData<T>()
    target.addSource(this) { target.setValue(it) }
    return target
}
