/*
 * Bottom-sheet menu offering resend and void actions for one digital invoice. The invoice, the
 * fragment manager and the listener are kept in companion fields. show() sets them and onDismiss
 * clears them, so only one menu's context exists at a time. A click forwards the chosen action to
 * the listener and then dismisses the sheet.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.DialogInvoiceMenuBinding
import com.midavo.mobile.aprivapay.digitalinvoices.domain.evaluateCanVoid
import com.midavo.mobile.aprivapay.util.extensions.setClickListener
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment

class DigitalInvoiceOptionsMenuDialog private constructor() :
    RoundedBottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var binding: DialogInvoiceMenuBinding

    companion object {
        // Set by show() and cleared when the dialog is dismissed
        private var selectedInvoice: DigitalInvoice? = null
        private var menuFragmentManager: FragmentManager? = null

        private var listener: InvoiceOptionListener? = null

        /**
         * The fields are overwritten even when a dialog with this tag already exists, so an open
         * sheet acts on the latest invoice and listener.
         */
        fun show(fm: FragmentManager, invoice: DigitalInvoice, listener: InvoiceOptionListener) {
            val existing =
                fm.findFragmentByTag("InvoiceFilterSelectDialog") as DigitalInvoiceOptionsMenuDialog?

            this.listener = listener
            selectedInvoice = invoice
            menuFragmentManager = fm

            // No second dialog is added while one is showing under the same tag.
            if (existing != null) return

            DigitalInvoiceOptionsMenuDialog().show(
                fm,
                "InvoiceFilterSelectDialog"
            )
        }
    }

    /**
     * The listener is called before dismiss(), because onDismiss nulls the listener and the
     * invoice.
     */
    override fun onClick(v: View) {
        if (v == binding.resendButton) {
            listener?.onResendInvoice(
                menuFragmentManager!!,
                selectedInvoice!!
            )
        } else if (v == binding.voidButton) {
            listener?.onInvoiceClicked(
                menuFragmentManager!!,
                selectedInvoice!!
            )
        }

        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setInitialState(3)
        setSkipCollapsed(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogInvoiceMenuBinding
            .inflate(layoutInflater, container, false)

        binding.resendButton.setClickListener(this)
        binding.voidButton.setClickListener(this)

        val invoice = selectedInvoice

        // The void button is shown only when the user is a master user, an invoice is set, and
        // evaluating it reports that it can be voided. In every other case the button is removed
        // from the layout.
        if (
            User.isMasterUser() &&
            invoice != null &&
            invoice.evaluateCanVoid().value() == true
        ) {
            binding.voidButton.visibility = View.VISIBLE
        } else {
            binding.voidButton.visibility = View.GONE
        }

        return binding.root
    }

    /**
     * Resetting the static fields stops a later show() from finding a stale invoice, listener or
     * fragment manager.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        listener = null
        selectedInvoice = null
        menuFragmentManager = null
    }
}
