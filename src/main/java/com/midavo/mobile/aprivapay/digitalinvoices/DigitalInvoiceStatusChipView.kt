/*
 * Shows a digital invoice status as a coloured chip that cannot be clicked. Assigning value stores
 * the status and calls applyStatus, which sets the label, the background colour and the text
 * colour. The init block applies the default PENDING status once, so the chip already shows a
 * status before anyone assigns value.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice.Status
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice.Status.*
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.chip.Chip

class DigitalInvoiceStatusChipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = com.midavo.mobile.miura.R.attr.chipStyle) : Chip(context, attrs, defStyle) {

    /**
     * Every assignment calls applyStatus again, even when the new status equals the current one.
     */
    var value: Status = PENDING
        set(value) {
            field = value

            applyStatus(value)
        }

    /**
     * Clicking and focus are turned off while the chip stays enabled, so it only displays a status
     * and never responds to taps or keyboard focus.
     */
    init {
        isClickable = false
        isEnabled = true
        isFocusable = false
        isFocusableInTouchMode = false

        applyStatus(value)
    }

    /**
     * Each listed status gets a string and a matching pair of background and text colours. The
     * text colour is read from the application's resources, not from the view's own context. Any
     * status not listed reaches the empty else branch and keeps the text and colours the chip last
     * had.
     */
    private fun applyStatus(status: Status) {
        when (status) {
            PENDING -> {
                setText(R.string.Pending)
                setChipBackgroundColorResource(R.color.blue_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.getInstance().resources, R.color.blue_status_text_color, null))
            }
            PAID -> {
                setText(R.string.Paid)
                setChipBackgroundColorResource(R.color.green_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.getInstance().resources, R.color.green_status_text_color, null))
            }
            OVERDUE -> {
                setText(R.string.Overdue)
                setChipBackgroundColorResource(R.color.red_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.getInstance().resources, R.color.red_status_text_color, null))
            }
            PARTIAL -> {
                setText(R.string.Partial)
                setChipBackgroundColorResource(R.color.yellow_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.getInstance().resources, R.color.yellow_status_text_color, null))
            }
            VOIDED -> {
                setText(R.string.Voided)
                setChipBackgroundColorResource(R.color.black_status_background_color)
                setTextColor(ResourcesCompat.getColor(Application.getInstance().resources, R.color.black_status_text_color, null))
            }
            else -> {
            }
        }

        // Alpha runs from 0 to 255, so 65 leaves the background about 25% opaque (65 / 255 ≈
        // 0.25). This runs after every branch, including else.
        background.alpha = 65
    }
}
