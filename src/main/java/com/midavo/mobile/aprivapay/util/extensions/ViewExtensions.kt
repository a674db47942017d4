/*
 * Adds click and editor-action extension functions to View and TextView. Every click variant ends
 * in setClick, which installs either a plain listener or a SafeClickListener, depending on the
 * throttle flag. The many names are aliases that differ only in that flag and in whether the
 * action receives the View.
 */
package com.midavo.mobile.aprivapay.util.extensions

import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/** Clicks closer together than this are taken as one (a double tap does the action once). */
private const val SAFE_CLICK_INTERVAL_MS = 1000L

/**
 * A click listener that ignores clicks coming within [SAFE_CLICK_INTERVAL_MS] of the last one it
 * passed on.
 */
private class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    /**
     * The time of the last click passed on is kept per listener instance, so each view, and each
     * call that sets a listener, starts fresh.
     */
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no click has passed yet, so the first click always runs. elapsedRealtime does
        // not jump with wall-clock changes. For clicks at 5000, 5600 and 6100 ms, the one at 5600
        // is dropped; the one at 6100 runs because it is measured against 5000, the last click
        // passed on.
        if (lastClickTime != 0L && now - lastClickTime < SAFE_CLICK_INTERVAL_MS) return
        lastClickTime = now
        onSafeClick(v)
    }
}

private fun View.setClick(throttle: Boolean, action: (View) -> Unit) {
    // setOnClickListener replaces any earlier listener, and each call builds a new
    // SafeClickListener with its own timing state.
    setOnClickListener(if (throttle) SafeClickListener(action) else View.OnClickListener { action(it) })
}

/** Runs [action] on a click. */
fun View.onClick(action: () -> Unit) = setClick(false) { action() }

/** Runs [action] on a click; with [throttle], double taps run it once. */
fun View.onClick(throttle: Boolean, action: () -> Unit) = setClick(throttle) { action() }

fun View.onButtonClick(throttle: Boolean, action: () -> Unit) = setClick(throttle) { action() }

fun View.setOnClick(action: () -> Unit) = setClick(false) { action() }

fun View.setClickAction(action: () -> Unit) = setClick(false) { action() }

fun View.setOnClickAction(throttle: Boolean = false, action: () -> Unit) = setClick(throttle) { action() }

fun View.setThrottledOnClickListener(action: () -> Unit) = setClick(true) { action() }

/** Sets [listener] (or clears it, for null). */
fun View.setClickHandler(listener: View.OnClickListener?) = setOnClickListener(listener)

fun View.setClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

/** Passes clicks to [listener], double taps once; with [throttle] false, every click. */
fun View.applyClickListener(listener: View.OnClickListener, throttle: Boolean) =
    setClick(throttle) { listener.onClick(it) }

/** Double taps pass one click on to [listener]. */
fun View.setSafeClickListener(listener: View.OnClickListener) = setClick(true) { listener.onClick(it) }

fun View.setOnSafeClick(block: () -> Unit) = setClick(true) { block() }

fun View.setOnSafeClickListener(onClick: (View) -> Unit) = setClick(true, onClick)

fun View.setSafeOnClickListener(action: () -> Unit) = setClick(true) { action() }

fun View.setOpOnClickListener(action: () -> Unit) = setClick(true) { action() }

fun View.throttledOnClick(action: () -> Unit) = setClick(true) { action() }

/**
 * Shows the view only when [text] is not empty; a text view also shows the text.
 */
fun View.showIfNotEmpty(text: CharSequence?) {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    // A TextView gets the text even when it is null or empty, so old text does not linger behind
    // the hidden view.
    if (this is TextView) this.text = text
}

/**
 * Runs [action] when the keyboard's Done action (or Enter) is used in this field.
 */
fun TextView.onDone(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, event ->
        val done = actionId == EditorInfo.IME_ACTION_DONE ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        if (done) action()
        // Returning true marks the event as handled. For other actions, such as Next, the method
        // returns false and the framework does its default handling.
        done
    }
}

fun TextView.setOnDoneAction(action: () -> Unit) = onDone(action)
