/*
 * When an animation ends, detaches the receipt content view and re-inserts it at its former
 * position. The activity must be assigned first, or the lateinit access throws.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.midavo.mobile.aprivapayplus.R

class ReceiptContentAnimatorListener : AnimatorListenerAdapter()
{
    lateinit var activity: DigitalInvoicesActivity

    override fun onAnimationEnd(animation: Animator)
    {
        // Remove the receipt content and re-add it at the same index in its parent
        val receiptContent = activity.findViewById<View>(R.id.receiptContent)
        with(receiptContent.parent as ViewGroup)
        {
            // Read before removal, because the view has no index once it is detached.
            val pos = indexOfChild(receiptContent)
            removeView(receiptContent)
            addView(receiptContent, pos)
        }
    }
}
