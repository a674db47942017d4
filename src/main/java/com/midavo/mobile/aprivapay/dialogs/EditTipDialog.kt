/*
 * Shows a bottom sheet where the user edits a tip amount and hands the result back through
 * TipAdjustListener. show() first stores the starting amount and the listener in companion fields,
 * then creates the fragment. onCreateView reads the stored amount into the currency field. The
 * text watcher then switches the submit button and the keyboard action as the field empties or
 * fills. Submitting passes the field's Money value to the listener and dismisses, and onDismiss
 * clears both shared fields.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyEditText
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.joda.money.Money

class EditTipDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener, TextWatcher {
    private lateinit var currencyText: CurrencyEditText
    private lateinit var submitButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opens straight to the expanded state; the callback below reacts once the sheet actually
        // reaches it.
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)

        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Turns focus and the soft keyboard on only after expansion, reversing the
                        // suppression set up in onCreateView; this relies on currencyText having
                        // already been assigned there.
                        currencyText.isFocusable = true
                        currencyText.isFocusableInTouchMode = true
                        currencyText.setShowSoftInputOnFocus(true)
                        currencyText.requestFocus()
                        KeyboardUtil.showKeyboard(currencyText)
                    }
                }
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_edit_tip, container, false)

        currencyText = view.findViewById(R.id.tipInput)

        // Keeps the keyboard from popping up while the sheet is still animating open.
        currencyText.setShowSoftInputOnFocus(false)

        pendingTipAmount?.let {
            currencyText.value = it
        }

        // No enter action until a tip has been entered
        currencyText.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_FLAG_NO_EXTRACT_UI

        submitButton = view.findViewById(R.id.submit)
        // The watcher is attached only after the prefill, so a prefilled amount alone leaves
        // submit disabled until the user edits the field.
        submitButton.isEnabled = false

        currencyText.setOnEditorActionListener { _, actionId, event ->
            if (KeyboardUtil.isSubmitAction(actionId, event)) {
                // An enter or send key submits only while the button is enabled; otherwise
                // returning false leaves the event to default handling.
                if (submitButton.isEnabled) {
                    submitTip()
                    return@setOnEditorActionListener true
                }
            }

            false
        }

        currencyText.addTextChangedListener(this)
        submitButton.setOnClickListener(this)
        return view
    }

    private fun submitTip() {
        // With no listener registered the amount is dropped, but the sheet still closes.
        tipAdjustListener?.onTipAdjusted(currencyText.value)
        dismiss()
    }

    override fun onClick(v: View) {
        if (v == submitButton) {
            submitTip()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Resets the shared companion state so a later show() cannot reuse a stale amount or
        // listener.
        pendingTipAmount = null
        tipAdjustListener = null
    }

    override fun afterTextChanged(s: Editable) {
        // An empty field disables submit and removes the enter action; any text enables submit and
        // offers a send action instead.
        if (TextUtils.isEmpty(currencyText.text)) {
            submitButton.isEnabled = false
            currencyText.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        } else {
            submitButton.isEnabled = true
            currencyText.imeOptions = EditorInfo.IME_ACTION_SEND or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        }
    }

    companion object {
        /**
         * These are shared by every instance; show() overwrites them even when a sheet is already
         * open, so an open sheet submits to the newest listener but keeps showing its original
         * amount.
         */
        private var pendingTipAmount: Money? = null
        private var tipAdjustListener: TipAdjustListener? = null

        fun show(fm: FragmentManager, tipAmount: Money, listener: TipAdjustListener) {
            pendingTipAmount = tipAmount
            tipAdjustListener = listener

            // The fragment tag prevents stacking a second sheet.
            if (fm.findFragmentByTag("EditTipDialog") != null) return

            EditTipDialog().show(fm, "EditTipDialog")
        }
    }

    interface TipAdjustListener {
        fun onTipAdjusted(tipAmount: Money)
    }
}
