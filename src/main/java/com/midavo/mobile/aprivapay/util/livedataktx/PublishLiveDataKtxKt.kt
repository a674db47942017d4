/*
 * Keeps the bookkeeping for PublishLiveDataKtx's list of (observer, wrapper) pairs, with both held
 * through WeakReference. The internal functions are thin entry points over private ones, and each
 * of those does a linear search comparing the first element with ==. Lookup returns the stored
 * wrapper or null, and the Or form falls back to the observer it is given. Insertion skips an
 * observer that is already listed, and deletion removes the first match. An entry whose observer
 * reference was cleared matches no non-null observer.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

internal fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.findWrapper(observer: Observer<in T?>) =
        lookupWrapper(observer)

internal fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.findWrapperOr(observer: Observer<in T?>, orObserver: Observer<in T?>) =
        lookupWrapperOr(observer, orObserver)

internal fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.addWrapper(
        observer: Observer<in T?>,
        observer2: Observer<in T?>
) = insertWrapper(observer, observer2)

internal fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.removeWrapper(observer: Observer<in T?>) =
        deleteWrapper(observer)

// region Private Stuff

private fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.lookupWrapper(observer: Observer<in T?>): Observer<in T?>? {
    // == calls equals, so an observer equal to a listed one finds that entry.
    val found = indexOfFirst { it.first.get() == observer }
    // A cleared wrapper reference also gives null, the same as not found.
    return if (found < 0) null else this[found].second.get()
}

/**
 * Returns orObserver when no live wrapper is found.
 */
private fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.lookupWrapperOr(
        observer: Observer<in T?>,
        orObserver: Observer<in T?>
) = lookupWrapper(observer) ?: orObserver

private fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.insertWrapper(
        observer: Observer<in T?>,
        useObserver: Observer<in T?>
) {
    // For example, with the list [(a, wa)], inserting (a, wb) leaves wa in place and does not
    // record wb.
    val found = indexOfFirst { it.first.get() == observer }
    if (found < 0) {
        add(Pair(WeakReference(observer), WeakReference(useObserver)))
    }
}

private fun <T> MutableList<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>.deleteWrapper(observer: Observer<in T?>) {
    // Only the first match is removed; insertWrapper already keeps at most one entry per equal
    // observer.
    val found = indexOfFirst { it.first.get() == observer }
    if (found >= 0) {
        removeAt(found)
    }
}

// endregion
