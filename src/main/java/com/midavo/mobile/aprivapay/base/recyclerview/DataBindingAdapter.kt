/*
 * Gives a RecyclerView adapter and each of its data-binding holders their own lifecycle, so bound
 * views observe lifecycle-aware data only while they are shown. The adapter's lifecycle goes to
 * STARTED when it is attached to a RecyclerView and to DESTROYED when it is detached. Each holder
 * is CREATED when it is built, RESUMED when its view is attached to the window, and stopped when
 * the view is detached.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

abstract class DataBindingAdapter<VH : DataBindingAdapter.DataBindingHolder<*>> :
    RecyclerView.Adapter<VH>(),
    LifecycleOwner {

    private val lifecycleRegistryLazy = lazy {
        LifecycleRegistry(this)
    }

    private val lifecycleRegistry: LifecycleRegistry by lifecycleRegistryLazy

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        // Runs after the superclass call, so the view is attached before its holder resumes.
        holder.startAndResume()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        // The holder is paused and stopped before the superclass call, the reverse of the attach
        // order.
        holder.pauseAndStop()
        super.onViewDetachedFromWindow(holder)
    }

    final override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // The adapter lifecycle stops at STARTED and never reaches RESUMED.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.onDetachedFromRecyclerView(recyclerView)
    }

    open class DataBindingHolder<DB : ViewDataBinding>(val binding: DB) : RecyclerView.ViewHolder(binding.root),
        LifecycleOwner {

        private val lifecycleRegistryLazy = lazy {
            LifecycleRegistry(this)
        }
        private val lifecycleRegistry: LifecycleRegistry by lifecycleRegistryLazy

        init {
            lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
            // ON_CREATE is sent before the binding gets this owner, so the binding's observers
            // start from CREATED.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            binding.setLifecycleOwner(this)
        }

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry

        /**
         * Called from onViewAttachedToWindow; it moves the holder's lifecycle to RESUMED.
         */
        fun startAndResume() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }

        /**
         * Leaves the holder in CREATED, not DESTROYED, so a recycled holder can be resumed again
         * later.
         */
        fun pauseAndStop() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

}
