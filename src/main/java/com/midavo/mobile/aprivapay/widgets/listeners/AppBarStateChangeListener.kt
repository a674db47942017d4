/*
 * Turns an AppBarLayout's scroll offsets into three states and calls onStateChanged only when the
 * state differs from the last one, so subclasses see each change once rather than every offset.
 */
package com.midavo.mobile.aprivapay.widgets.listeners

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    private var state = State.IDLE

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Offset 0 is expanded; an offset whose size reaches totalScrollRange is collapsed, so
        // with range 300, -300 gives COLLAPSED and -150 gives IDLE. Starting in IDLE, a first
        // offset in between reports nothing.
        state =
                when {
                    verticalOffset == 0 -> {
                        if (state != State.EXPANDED)
                            onStateChanged(appBarLayout, State.EXPANDED)
                        State.EXPANDED
                    }
                    abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                        if (state != State.COLLAPSED)
                            onStateChanged(appBarLayout, State.COLLAPSED)
                        State.COLLAPSED
                    }
                    else -> {
                        if (state != State.IDLE)
                            onStateChanged(appBarLayout, State.IDLE)
                        State.IDLE
                    }
                }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
