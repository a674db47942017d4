/*
 * Helpers for adapting LiveData: wrapping it as LiveDataKtx through a mediator, feeding a flow
 * into a liveData builder, observing a single value, and mapping with nulls passed through.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.midavo.mobile.aprivapay.util.livedataktx.LiveDataKtx
import com.midavo.mobile.aprivapay.util.livedataktx.MediatorLiveDataKtx
import kotlinx.coroutines.flow.Flow

internal fun <T> LiveData<T>.asKtx(): LiveDataKtx<T> = asMediatorKtx()

private fun <T> LiveData<T>.asMediatorKtx(): MediatorLiveDataKtx<T> {
    return MediatorLiveDataKtx<T>().apply {
        addSource(this@asMediatorKtx) {
            // Null values from the source are dropped, so the mediator keeps its last non-null
            // value.
            it?.let {
                value = it
            }
        }
    }
}

internal suspend fun <T> LiveDataScope<T>.emitFlow(flow: Flow<T>) {
    emitSource(flow.asLiveData())
}

fun <T> LiveData<T>.observeOnce(observer: (T) -> Unit) {
    val wrapper = object : Observer<T> {
        override fun onChanged(value: T) {
            // Removing before invoking means observer runs for the first value only, even if it
            // sets the live data again.
            removeObserver(this)
            observer(value)
        }
    }

    observeForever(wrapper)
}

/**
 * A live data holding [transform] of [source]'s value, nulls included, kept up to date while
 * observed.
 */
fun <X, Y> nullableMap(source: LiveData<X>, transform: (X?) -> Y?): LiveData<Y?> =
    MediatorLiveData<Y?>().apply {
        addSource(source) { value = transform(it) }
    }
