/*
 * A mediator that gives each observer only the values set after it subscribed, skipping the value
 * held at that moment. Each observer is wrapped in a callback that compares a shared version
 * counter with the version captured when the observer subscribed. setValue and postValue raise the
 * counter before passing the value on. The observers list maps each caller's observer to its
 * wrapper, so removeObserver can find the wrapper that LiveData actually holds.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

open class PublishLiveDataKtx<T> : MediatorLiveDataKtx<T> {
    constructor() : super()
    constructor(value: T?) : super(value)

    /**
     * For example, if version is 2 at observe, the wrapper starts delivering once version reaches
     * 3.
     */
    private var version = 0

    /**
     * Pairs of (caller's observer, wrapper), both held weakly and looked up by the first element.
     */
    private val observers = mutableListOf<Pair<WeakReference<Observer<in T?>>, WeakReference<Observer<in T?>>>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        val currentVersion = version

        // If this observer was registered before, its earlier wrapper is reused along with the
        // version that wrapper captured.
        @Suppress("UNCHECKED_CAST")
        val wrapper = observers.findWrapperOr(observer, {
            // Once any value has been set after subscribing, the check passes for every later
            // delivery.
            if (version > currentVersion) {
                observer.onChanged(it)
            }
        }) as Observer<in T?>

        // Records the pair only if the observer is not yet listed.
        observers.addWrapper(observer, wrapper)

        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T?>) {
        val currentVersion = version

        @Suppress("UNCHECKED_CAST")
        val wrapper = observers.findWrapperOr(observer, {
            if (version > currentVersion) {
                observer.onChanged(it)
            }
        }) as Observer<in T?>

        observers.addWrapper(observer, wrapper)

        super.observeForever(wrapper)
    }

    public override fun setValue(value: T?) {
        version++

        super.setValue(value)
    }

    /**
     * If the observer is unknown, nothing is removed from LiveData.
     */
    override fun removeObserver(observer: Observer<in T?>) {
        observers.findWrapper(observer)?.let { wrapper -> super.removeObserver(wrapper) }

        observers.removeWrapper(observer)
    }

    public override fun postValue(value: T?) {
        // The counter is raised at posting time, so an observer added before the posted value
        // lands still receives it.
        version++

        super.postValue(value)
    }
}
