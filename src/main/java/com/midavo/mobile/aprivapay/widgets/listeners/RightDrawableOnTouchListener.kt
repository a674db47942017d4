/*
 * Detects a touch on a TextView's right compound drawable and passes it to onDrawableTouch. The
 * drawable is captured once at construction, so a view with no right drawable then, or one set
 * later, never triggers the callback.
 */
package com.midavo.mobile.aprivapay.widgets.listeners

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.midavo.mobile.aprivapay.util.Util

abstract class RightDrawableOnTouchListener(view: TextView) : View.OnTouchListener {

    abstract fun onDrawableTouch(event: MotionEvent?): Boolean

    /**
     * Widens the hit area by 10dp on each side.
     */
    private val slop = Util.dpToPixels(10f)
    private var drawable: Drawable? = null

    init {
        // Compound drawables are ordered left, top, right, bottom
        val drawables = view.compoundDrawables
        if (drawables.size == 4) {
            drawable = drawables[2]
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        drawable?.let { drawable ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                val bounds = drawable.bounds
                if (x >= (v.right - bounds.width() - slop) && (x <= (v.right - v.paddingRight + slop)) &&
                        (y >= (v.paddingTop - slop)) && y <= (v.height - v.paddingBottom + slop)) {
                    return onDrawableTouch(event)
                }
            }
        }
        return false
    }
}
