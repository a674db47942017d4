/*
 * Contract for invoice actions; both callbacks receive a FragmentManager so implementers can show
 * dialogs, and resend defaults to false.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice

interface InvoiceOptionListener {
    fun onInvoiceClicked(fm: FragmentManager, invoice: DigitalInvoice)
    fun onResendInvoice(fm: FragmentManager, invoice: DigitalInvoice, resend:Boolean = false)
}
