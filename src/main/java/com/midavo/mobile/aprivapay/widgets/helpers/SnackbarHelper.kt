/*
 * Builds a Material snackbar and pushes it up by a caller-given pixel margin, so it is shown above
 * views at the bottom of the screen.
 */
package com.midavo.mobile.aprivapay.widgets.helpers

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar

/**
 * Makes the app's snackbars.
 */
object SnackbarHelper {

    /**
     * A snackbar on [view] showing [text] for [duration], lifted [bottomMargin] pixels above the
     * bottom (clear of the page navigation).
     */
    @JvmStatic
    fun makeSnackbar(view: View, text: CharSequence, duration: Int, bottomMargin: Int): Snackbar {
        val snackbar = Snackbar.make(view, text, duration)
        (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The margin adds to the existing one. It is set only when the snackbar view has
            // margin layout params; otherwise the snackbar is returned unchanged.
            it.bottomMargin += bottomMargin
            snackbar.view.layoutParams = it
        }
        return snackbar
    }
}
