/*
 * Inflates every row from layoutId with data binding and gives each holder its own lifecycle. The
 * lifecycle moves to resumed when the row attaches and back to created when it detaches, so
 * LiveData in the binding updates only attached rows. Subclasses supply sortedList, built with one
 * of the companion's callbacks over a DataObjectComparator. They must also implement
 * onBindViewHolder, which this class leaves abstract.
 */
package com.midavo.mobile.aprivapay.base.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

/**
 * An adapter over a sorted list whose rows are one data-binding layout ([layoutId]). Each holder
 * is a lifecycle owner, started while its row is attached, so row bindings can observe live data.
 */
abstract class DataBindingRecyclerViewAdapter<T, B : ViewDataBinding> :
    RecyclerView.Adapter<DataBindingRecyclerViewAdapter.DataBindingHolder<B>>() {

    abstract val layoutId: Int

    abstract val sortedList: SortedList<T>

    /**
     * Returns null unless a subclass overrides it; this class itself never calls it.
     */
    open fun getRecyclerView(): RecyclerView? = null

    override fun getItemCount(): Int = sortedList.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<B> {
        val binding: B = DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false)
        return DataBindingHolder(binding)
    }

    override fun onViewAttachedToWindow(holder: DataBindingHolder<B>) {
        super.onViewAttachedToWindow(holder)
        // While detached, a holder's lifecycle sits at CREATED, where the binding's LiveData
        // observers receive no updates. Attaching moves it through STARTED to RESUMED.
        holder.startAndResume()
    }

    override fun onViewDetachedFromWindow(holder: DataBindingHolder<B>) {
        holder.pauseAndStop()
        super.onViewDetachedFromWindow(holder)
    }

    open class DataBindingHolder<DB : ViewDataBinding>(val binding: DB) : RecyclerView.ViewHolder(binding.root),
        LifecycleOwner {

        private val lifecycleRegistry = LifecycleRegistry(this)

        init {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            // Setting the owner lets the binding observe its LiveData expressions against this
            // holder's lifecycle.
            binding.lifecycleOwner = this
        }

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry

        fun startAndResume() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }

        fun pauseAndStop() {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            // The lifecycle stops at CREATED; no path here moves a holder to DESTROYED.
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    companion object {
        /**
         * A sorted-list callback that orders and matches items with [comparator] and passes
         * changes on to [adapter].
         */
        fun <T> createSortedListCallback(
            adapter: RecyclerView.Adapter<*>,
            comparator: DataObjectComparator<T>
        ): SortedListAdapterCallback<T> = object : SortedListAdapterCallback<T>(adapter) {
            override fun compare(o1: T, o2: T): Int = comparator.compare(o1, o2)
            override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = comparator.areContentsTheSame(oldItem, newItem)
            override fun areItemsTheSame(item1: T, item2: T): Boolean = comparator.areItemsTheSame(item1, item2)
        }

        /**
         * The owner argument is ignored. This overload and sortedListCallback return the same
         * callback as the two-argument form.
         */
        fun <T> createSortedListCallback(
            adapter: RecyclerView.Adapter<*>,
            @Suppress("UNUSED_PARAMETER") owner: Any?,
            comparator: DataObjectComparator<T>
        ): SortedListAdapterCallback<T> = createSortedListCallback(adapter, comparator)

        fun <T> sortedListCallback(
            adapter: RecyclerView.Adapter<*>,
            comparator: DataObjectComparator<T>
        ): SortedListAdapterCallback<T> = createSortedListCallback(adapter, comparator)
    }
}
