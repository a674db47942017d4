/*
 * Handles a touch on the barcode field's drawable by asking the fragment to check barcode
 * permission, then cancels the touch event.
 */
package com.midavo.mobile.aprivapay.inventory

import android.view.MotionEvent
import android.view.View
import com.midavo.mobile.aprivapay.widgets.listeners.RightDrawableOnTouchListener
import com.google.android.material.textfield.TextInputEditText

internal class BarcodeDrawableTouchListener(
    private val frag: InventoryItemFrag,
    view: TextInputEditText?
) :
    RightDrawableOnTouchListener(view!!) {
    override fun onDrawableTouch(event: MotionEvent?): Boolean {
        val barcode = frag.binding.barcodeInc.barcodeInput
        return cancelTouch(barcode, event)
    }

    private fun cancelTouch(barcode: View, event: MotionEvent?): Boolean {
        frag.forwardCheckBarcodePermission()
        // Rewriting the action to ACTION_CANCEL makes later handlers treat the gesture as
        // cancelled.
        event?.setAction(MotionEvent.ACTION_CANCEL)
        return false
    }
}
