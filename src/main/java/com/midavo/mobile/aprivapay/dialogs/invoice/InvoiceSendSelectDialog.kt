/*
 * Bottom sheet offering a choice between email and SMS delivery and reporting the choice through
 * SendSelectedListener. show stores the listener in a companion field shared by every instance and
 * adds a new fragment only when none with this class's tag exists. onCreateView wires both option
 * views to onClick, which reports the type and then dismisses.
 */
package com.midavo.mobile.aprivapay.dialogs.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.util.extensions.setClickListener
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class InvoiceSendSelectDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener {

    private var emailView: AppCompatTextView? = null
    private var smsView: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
        // With the collapsed state skipped, the sheet goes straight from expanded to hidden.
        setSkipCollapsed(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_invoice_send_select, container, false)

        emailView = view.findViewById(R.id.email)
        smsView = view.findViewById(R.id.sms)

        emailView?.setClickListener(this)
        smsView?.setClickListener(this)
        return view
    }

    /**
     * Any view other than emailView, null included, counts as SMS. The sheet is dismissed even
     * when no listener is set.
     */
    override fun onClick(view: View?) {
        when (view){
            emailView -> {
                listener?.onSelected(SendSelectedListener.Type.EMAIL)
            }
            else -> {
                listener?.onSelected(SendSelectedListener.Type.SMS)
            }
        }
        dismiss()
    }

    interface SendSelectedListener {
        enum class Type { EMAIL, SMS }
        fun onSelected(type: Type)
    }

    companion object {

        /**
         * Not cleared on dismiss, so it keeps the last listener until the next show replaces it.
         */
        private var listener: SendSelectedListener? = null

        private fun setListener(listener: SendSelectedListener) { this.listener = listener }

        fun show(fm: FragmentManager, listener: SendSelectedListener){
            // If the dialog is already showing, only the listener is swapped and no second
            // fragment is added.
            val dialog = fm.findFragmentByTag(InvoiceSendSelectDialog::class.java.simpleName) as InvoiceSendSelectDialog?
            setListener(listener)
            if (dialog == null) {
                InvoiceSendSelectDialog().show(fm, InvoiceSendSelectDialog::class.java.simpleName)
            }
        }
    }
}
