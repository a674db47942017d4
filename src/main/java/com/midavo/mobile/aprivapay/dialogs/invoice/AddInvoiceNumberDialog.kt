/*
 * Bottom sheet that lets the user type or edit an invoice number and hands the text back through a
 * callback. The companion's show stores the callback in a static field and creates the fragment
 * only when none with this class's tag is in the FragmentManager, passing the starting number
 * through arguments. onCreateView fills the field with that number and keeps the keyboard off. The
 * sheet callback registered in onCreate focuses the field and forces the keyboard open once the
 * sheet reaches STATE_EXPANDED. The Done action and the accept view both go through
 * submitInvoiceNumber, which calls the callback and dismisses.
 */
package com.midavo.mobile.aprivapay.dialogs.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class AddInvoiceNumberDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var mInvoiceNumber: EditText
    private lateinit var mAccept: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starting expanded is what lets the callback's STATE_EXPANDED branch open the keyboard.
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
        addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // Reads mInvoiceNumber, so it relies on onCreateView having assigned it before any
            // state change arrives.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> mInvoiceNumber.run {
                        isFocusable = true
                        isFocusableInTouchMode = true
                        showSoftInputOnFocus = true

                        requestFocus()
                        KeyboardUtil.forceShowKeyboard(this)
                    }
                    // Swiping the sheet fully away ends the fragment instead of leaving a hidden
                    // sheet behind.
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    else -> {}
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_add_invoice_number, container, false)

        val invoiceNumber = arguments?.getString(INVOICE_NUMBER)
        mInvoiceNumber = view.findViewById(R.id.invoiceNumberInput)
        // The keyboard stays off here and is switched back on by the STATE_EXPANDED branch, so it
        // only appears once the sheet is fully open.
        mInvoiceNumber.showSoftInputOnFocus = false
        mAccept = view.findViewById(R.id.add)

        invoiceNumber?.let {
            mInvoiceNumber.run {
                setText(it)
                // Places the caret after the text, so for "INV-12" it sits at index 6 and typing
                // appends.
                setSelection(it.length)
            }
        }

        // Returning true consumes the Done action; any other action returns false and keeps the
        // default editor handling.
        mInvoiceNumber.setOnEditorActionListener { _, actionId, event ->
            if (KeyboardUtil.isDoneAction(actionId, event)) {
                submitInvoiceNumber()
                return@setOnEditorActionListener true
            }
            false
        }
        mAccept.setOnClickListener(this)
        return view
    }

    private fun submitInvoiceNumber() {
        // Passes the raw text, which may be empty, without trimming or checks.
        listener(mInvoiceNumber.text.toString())
        dismiss()
    }

    override fun onClick(v: View) {
        when (v) {
            mAccept -> {
                submitInvoiceNumber()
            }
        }
    }

    companion object {

        private const val INVOICE_NUMBER = "INVOICE_NUMBER"

        /**
         * Shared by every instance and never cleared. The default is a no-op, so a submit before
         * any show call does nothing.
         */
        private var listener: (String) -> Unit = {}

        private fun setListener(listener: (String) -> Unit) { this.listener = listener }

        fun show(fm: FragmentManager, invoiceNumber: String?, listener: (String) -> Unit){
            // When a dialog with this tag already exists, only the callback is replaced; that
            // dialog keeps its old arguments and the new invoiceNumber is ignored.
            var dialog = fm.findFragmentByTag(AddInvoiceNumberDialog::class.java.simpleName) as AddInvoiceNumberDialog?
            setListener(listener)
            if (dialog == null){
                dialog = AddInvoiceNumberDialog()
                dialog.arguments = Bundle().apply {
                    putString(INVOICE_NUMBER, invoiceNumber)
                }
                dialog.show(fm, AddInvoiceNumberDialog::class.java.simpleName)
            }
        }
    }

}
