/*
 * Signals when a LinearLayoutManager list is scrolled to its last item. The loading flag acts as a
 * latch: the end check passes only while it is true, and onScrolled clears it before calling the
 * listener, so the callback fires once until setLoading(true) is called again.
 */
package com.midavo.mobile.aprivapay.widgets.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicBoolean

class InfiniteScrollListener(private val layoutManager: LinearLayoutManager, private val endListener: OnScrolledToEndListener?) : RecyclerView.OnScrollListener() {
    private val isLoading = AtomicBoolean(false)

    /**
     * Wraps a Kotlin lambda in an OnScrolledToEndListener.
     */
    constructor(layoutManager: LinearLayoutManager, onScrolledToEnd: () -> Unit) : this(layoutManager,
            object : OnScrolledToEndListener {
                override fun onScrolledToEnd() {
                    onScrolledToEnd.invoke()
                }
            })

    interface OnScrolledToEndListener {
        fun onScrolledToEnd()
    }

    fun setLoading(loading: Boolean) {
        isLoading.set(loading)
    }

    fun getLoading() = isLoading.get()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (isAtEnd()) {
            setLoading(false)
            endListener?.onScrolledToEnd()
        }
    }

    protected fun isAtEnd() = layoutManager.run {
        val firstVisibleItemPosition = findFirstVisibleItemPosition()
        val totalItemCount = itemCount
        val childCount = childCount
        // First visible position plus attached children must reach the item count: first 40, 10
        // children, 50 items gives 50 >= 50.
        getLoading() && (firstVisibleItemPosition + childCount >= totalItemCount)
    }
}
