/*
 * Swaps a view's background while keeping the padding it had before the swap.
 */
package com.midavo.mobile.aprivapay.util

import android.graphics.drawable.Drawable
import android.view.View

/**
 * View helpers.
 */
object ViewUtil {

    /**
     * Sets (or clears, for null) the view's background, keeping its padding.
     */
    @JvmStatic
    fun setBackgroundSafely(background: Drawable?, view: View?) {
        view ?: return
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        // Setting a background can replace the padding with the drawable's own padding, as a
        // nine-patch does, so the four saved values are put back afterwards.
        view.background = background
        view.setPadding(left, top, right, bottom)
    }
}
