/*
 * Gets the InputMethodManager from a context and uses it to hide or show the soft keyboard for a
 * view, an activity's focused view, or a context that is an activity. Every entry point returns
 * quietly on null input. Most of the extra names are plain aliases that delegate to one of the
 * core methods. The second group classifies editor actions from an OnEditorActionListener into
 * "done" or "submit", with a hardware Enter key-down counting as either.
 */
package com.midavo.mobile.aprivapay.util

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard and reads editor actions.
 */
object KeyboardUtil {

    private fun inputMethodManager(context: Context): InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Hides the keyboard from the activity's focused view (or its window).
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        // Hiding needs only a window token, so the decor view stands in when nothing has focus. If
        // there is no window at all, nothing happens.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        inputMethodManager(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard when the context is an activity.
     */
    @JvmStatic
    fun hideKeyboard(context: Context?) {
        // Any context that is not an activity, such as the application context, has no window, so
        // the call does nothing.
        if (context is Activity) hideKeyboard(context)
    }

    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        view ?: return
        // A view that is not attached has a null windowToken, and the hide request then has no
        // effect.
        inputMethodManager(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        hideKeyboard(view.context, view)
    }

    @JvmStatic
    fun hide(activity: Activity?) = hideKeyboard(activity)

    /**
     * Focuses [view] and shows the keyboard for it.
     */
    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        // Focus is requested first and the show call is posted so it runs on a later pass of the
        // view's message queue. By then the focus change has been handled, because the IME tends
        // to ignore showSoftInput for a view that is not yet focused.
        view.post { inputMethodManager(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
    }

    /**
     * Shows the keyboard for the activity's focused view.
     */
    @JvmStatic
    fun showKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        showKeyboard(view)
    }

    @JvmStatic
    fun showKeyboard(context: Context?) {
        if (context is Activity) showKeyboard(context)
    }

    @JvmStatic
    fun showKeyboard(context: Context?, view: View?) {
        // The context is only null-checked. The keyboard service is always taken from the view's
        // own context.
        context ?: return
        showKeyboard(view)
    }

    @JvmStatic
    fun showSoftKeyboard(view: View?) = showKeyboard(view)

    @JvmStatic
    fun focusAndShowKeyboard(view: View?) = showKeyboard(view)

    /**
     * Shows the keyboard even when the view's window has not asked for it.
     */
    @JvmStatic
    fun forceShowKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        // SHOW_FORCED asks the IME to show even without an explicit user request, where
        // SHOW_IMPLICIT may be ignored. A forced keyboard stays up until it is hidden explicitly.
        view.post { inputMethodManager(view.context).showSoftInput(view, InputMethodManager.SHOW_FORCED) }
    }

    /**
     * True for the Done action or the Enter key being pressed down.
     */
    @JvmStatic
    fun isDoneAction(actionId: Int, event: KeyEvent?): Boolean =
        actionId == EditorInfo.IME_ACTION_DONE || isEnterKey(actionId, event)

    @JvmStatic
    fun isDone(actionId: Int, event: KeyEvent?): Boolean = isDoneAction(actionId, event)

    /**
     * True for the Done, Go, Send or Search action, or the Enter key being pressed down.
     */
    @JvmStatic
    fun isSubmitAction(actionId: Int, event: KeyEvent?): Boolean =
        actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
            actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH ||
            isEnterKey(actionId, event)

    @JvmStatic
    fun isSubmitKey(actionId: Int, event: KeyEvent?): Boolean = isSubmitAction(actionId, event)

    /**
     * actionId is ignored here. Only ACTION_DOWN counts, so the key-up of the same press does not
     * trigger a second time. Both the main and the numeric-pad Enter keys qualify.
     */
    @JvmStatic
    fun isEnterKey(actionId: Int, event: KeyEvent?): Boolean =
        event != null && event.action == KeyEvent.ACTION_DOWN &&
            (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
}
