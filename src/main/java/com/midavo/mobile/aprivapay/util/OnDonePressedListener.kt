/*
 * Runs a single callback when the keyboard fires Done, Search or Send, or when a hardware Enter
 * key goes down.
 */
package com.midavo.mobile.aprivapay.util

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

interface OnDonePressedListener {

    fun onDonePressed(view: TextView)

    abstract class OnDonePressedEditorActionListener : TextView.OnEditorActionListener, OnDonePressedListener {
        override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Enter counts only on ACTION_DOWN, so the key-up of the same press does not fire the
            // callback a second time.
            val eventAction = actionId == EditorInfo.IME_ACTION_DONE ||
                ((actionId == EditorInfo.IME_NULL) && (event != null) && (event.action == KeyEvent.ACTION_DOWN) && (event.keyCode == KeyEvent.KEYCODE_ENTER)) ||
                (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                (actionId == EditorInfo.IME_ACTION_SEND)

            // Returns true, meaning handled, only when the callback ran.
            return eventAction.also { if (it) onDonePressed(view) }
        }
    }
}
