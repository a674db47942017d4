/*
 * Finds the layout an activity set as its content and fails if none is set.
 */
package com.midavo.mobile.aprivapay.util.extensions

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

object ContentViewLookup {
    private const val CONTENT_ID = android.R.id.content
    /**
     * The content frame's first child is that layout, and a null child triggers the exception.
     */
    fun getContentView(activity: FragmentActivity): View =
        activity.findViewById<ViewGroup>(CONTENT_ID).getChildAt(0)
            ?: throw IllegalStateException("Call setContentView or Use Activity's secondary constructor passing layout res id.")
}
