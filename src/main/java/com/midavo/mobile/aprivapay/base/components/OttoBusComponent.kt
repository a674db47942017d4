/*
 * Lifecycle observer that keeps one object registered on the shared Otto bus from start or resume
 * until stop or destroy.
 */
package com.midavo.mobile.aprivapay.base.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.squareup.otto.Bus

import java.util.concurrent.atomic.AtomicBoolean

open class OttoBusComponent constructor(target: Any? = null) : DefaultLifecycleObserver {

    private val busLazy = lazy { BusProvider.getBus() }
    /**
     * Checked by every callback, so start followed by resume registers once, and stop followed by
     * destroy unregisters once.
     */
    private val registered = AtomicBoolean(false)

    private val bus: Bus get() = busLazy.value

    /**
     * Must be set, through the constructor or directly, before onStart; otherwise register throws
     * UninitializedPropertyAccessException.
     */
    lateinit var `object`: Any

    init {
        target?.also { this.`object` = it }
    }

    private fun register() {
        bus.register(`object`)
        registered.set(true)
    }

    private fun unregister() {
        bus.unregister(`object`)
        registered.set(false)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (registered.get()) unregister()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (!registered.get()) register()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!registered.get()) register()
    }

    override fun onStop(owner: LifecycleOwner) {
        if (registered.get()) unregister()
    }
}
