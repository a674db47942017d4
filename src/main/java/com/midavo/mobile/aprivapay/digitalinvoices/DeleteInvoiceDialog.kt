/*
 * Shows a confirmation dialog for deleting an invoice and reports the confirmed invoice id to a
 * listener. show either reuses a dialog already attached under the class-name tag or creates one
 * with the invoice number and id in its arguments. onCreateDialog builds the view from those
 * arguments, and onClick handles the two buttons. The listener lives in the companion object, so
 * all instances share it and every show call replaces it.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

import com.midavo.mobile.aprivapayplus.R

class DeleteInvoiceDialog : AppCompatDialogFragment(), View.OnClickListener {
    private lateinit var mPositive: TextView
    private lateinit var mNegative: TextView

    /**
     * Buttons are matched by reference to the views captured in onCreateDialog; clicks from any
     * other view are ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            mPositive -> {
                // The id is read from the fragment arguments rather than a field, so it survives
                // fragment recreation; if the key is missing, the listener is skipped but the
                // dialog still closes.
                val invoiceId = requireArguments().getString(INVOICE_IDENTIFIER_ID_BUNDLE_KEY)
                invoiceId?.let { mListener.onInvoiceDeleted(it) }
                dismiss()
            }
            mNegative -> {
                dismiss()
            }
            else -> {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val layoutInflater = layoutInflater
        // Inflated with a null parent because the AlertDialog, not a container, hosts this view.
        val view = layoutInflater.inflate(R.layout.dialog_yesno, null, false)
        val args = arguments

        // Set the text view for the display
        val textView = view.findViewById<TextView>(R.id.displayText)
        mPositive = view.findViewById(R.id.positive)
        mNegative = view.findViewById(R.id.negative)
        // Formats the message with the invoice number from the arguments; if there are no
        // arguments, the format argument is null.
        val displayString = resources.getString(
            R.string.Delete_Invoice_POUNDSIGN_NUMBER_QUESTIONMARK,
            args?.getString(INVOICE_NUMBER_ID_BUNDLE_KEY)
        )
        textView.text = displayString
        mPositive.setText(R.string.Void)
        mNegative.setText(R.string.CANCEL)
        mPositive.setOnClickListener(this)
        mNegative.setOnClickListener(this)
        builder.setView(view)
        val dialog = builder.create()
        val window = dialog.window
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }



    interface OnInvoiceDeletedListener {
        fun onInvoiceDeleted(invoiceId:String?)
    }

    companion object {
        private val dialogTag = DeleteInvoiceDialog::class.java.simpleName
        private const val INVOICE_NUMBER_ID_BUNDLE_KEY = "InvoiceNumberId"
        private const val INVOICE_IDENTIFIER_ID_BUNDLE_KEY = "InvoiceIdentifierId"
        /**
         * Static and shared by every dialog instance; show must set it before a confirm click
         * reaches onClick.
         */
        private lateinit var mListener: OnInvoiceDeletedListener

        fun show(fm: FragmentManager, invoiceNumber: String, invoiceId: String,onInvoiceDeletedListener: OnInvoiceDeletedListener): DeleteInvoiceDialog {
            // A dialog already attached under this tag is returned as it is, without checking or
            // replacing its arguments, so repeated calls never stack a second dialog.
            var dialog = fm.findFragmentByTag(dialogTag) as DeleteInvoiceDialog?
            mListener = onInvoiceDeletedListener
            if (dialog == null) {
                // TextUtils.isEmpty checks only for null or zero length, and this check runs only
                // when a new dialog has to be created.
                if (TextUtils.isEmpty(invoiceNumber) || TextUtils.isEmpty(invoiceId)){
                    throw IllegalArgumentException("Invoice number and Invoice Id cannot be empty")
                }
                val args = Bundle()
                args.putString(INVOICE_NUMBER_ID_BUNDLE_KEY, invoiceNumber)
                args.putString(INVOICE_IDENTIFIER_ID_BUNDLE_KEY, invoiceId)
                dialog = DeleteInvoiceDialog()
                dialog.setArguments(args)
                dialog.show(fm, dialogTag)
            }
            return dialog
        }

    }
}
