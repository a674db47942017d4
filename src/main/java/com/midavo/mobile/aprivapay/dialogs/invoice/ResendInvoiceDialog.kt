/*
 * Bottom sheet offering to resend a digital invoice by email or by phone, and showing each option
 * only when the recipient has that contact detail. show copies the invoice id, phone number and
 * email out of the DigitalInvoice into companion fields shared by all instances. It then sets the
 * listener and adds a fragment only if none with this tag exists. onClick builds an InvoiceUpdate
 * from those fields with the chosen delivery method. onDismiss resets email, phone and listener,
 * while invoiceId keeps its value until the next show overwrites it.
 */
package com.midavo.mobile.aprivapay.dialogs.invoice

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDeliveryMethod
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ResendInvoiceDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener {

    interface ResendInvoiceListener {
        fun onResend(update: InvoiceUpdate)
    }


    private lateinit var resendEmail: AppCompatTextView
    private lateinit var resendSms: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
        setSkipCollapsed(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_resend_invoice, container, false)

        resendEmail = view.findViewById(R.id.resendByEmail)
        // Only a non-null email makes the option visible; otherwise the view keeps the visibility
        // set by the layout.
        email?.let {
            resendEmail.visibility = View.VISIBLE
        }
        // The click listener is attached even when the option stays hidden.
        resendEmail.setOnClickListener(this)


        resendSms = view.findViewById(R.id.resendBySms)
        // A phone made only of whitespace counts as absent and leaves the SMS option as the layout
        // set it.
        if (phoneNumber.isNotBlank()) {
            resendSms.visibility = View.VISIBLE
        }
        resendSms.setOnClickListener(this)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // After dismiss the listener is null, so any click that still arrives reports nothing.
        setEmail(null)
        setPhoneNumber("")
        setListener(null)
    }

    override fun onClick(v: View) {
        when (v) {
            resendEmail -> {
                // Both branches pass the email and the phone number; only the delivery method
                // differs.
                listener?.onResend(InvoiceUpdate(invoiceId, email, phoneNumber, InvoiceDeliveryMethod.EMAIL))
                dismiss()
            }
            else -> {
                // Any view other than resendEmail ends up here and is sent as PHONE.
                listener?.onResend(InvoiceUpdate(invoiceId, email, phoneNumber, InvoiceDeliveryMethod.PHONE))
                dismiss()
            }
        }
    }

    companion object {

        /**
         * Holds "" when the invoice has no id.
         */
        private var invoiceId: String = ""

        private var email: Email? = null

        private var phoneNumber: String = ""

        private var listener: ResendInvoiceListener? = null

        private fun setInvoiceId(value: String) { invoiceId = value }

        private fun setEmail(value: Email?) { email = value }

        private fun setPhoneNumber(value: String) {phoneNumber = value }

        private fun setListener(value: ResendInvoiceListener?) { listener = value }

        fun show(fm: FragmentManager, invoice: DigitalInvoice, listener: ResendInvoiceListener){
            val dialog = fm.findFragmentByTag(ResendInvoiceDialog::class.java.simpleName) as ResendInvoiceDialog?

            setInvoiceId(invoice.invoiceId ?: "")

            // A missing recipientData, consumerData or phoneNumber all collapse to "", which keeps
            // the SMS option from being shown.
            setPhoneNumber(invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.phoneNumber ?: "")

            setEmail(invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.email)

            setListener(listener)

            // When a dialog already exists, the new fields reach its next click, but the
            // visibility checks in onCreateView are not run again.
            if (dialog == null){
                ResendInvoiceDialog().show(fm, ResendInvoiceDialog::class.java.simpleName)
            }
        }
    }
}
