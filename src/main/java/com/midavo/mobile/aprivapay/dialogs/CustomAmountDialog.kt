/*
 * Bottom sheet for entering a money amount, which it hands to a CustomAmountListener when the user
 * taps confirm or presses the keyboard's done action, then closes. show stores the listener and an
 * optional starting amount in companion fields. onCreateView uses that amount both as the field's
 * initial value and as its max amount. The soft keyboard is held back while the view is built and
 * is requested only once the sheet reports full expansion. Dismissing clears the stored listener
 * until the next show.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyEditText
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.joda.money.Money

class CustomAmountDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var mCurrencyText: CurrencyEditText
    private lateinit var mAccept: TextView

    interface CustomAmountListener {
        fun onAmountEntered(money: Money)
    }

    private fun submitAmount() {
        // Sends the field's current value first, then dismisses, and the dismiss in turn nulls the
        // listener.
        listener?.onAmountEntered(mCurrencyText.getValue())
        dismiss()
    }

    private fun handleEditorAction(view: TextView,
                                   actionId: Int,
                                   event: KeyEvent?): Boolean {
        var handled = false
        // Returns true only for a done action, so other editor actions keep their default
        // handling.
        if (KeyboardUtil.isDoneAction(actionId, event)) {
            submitAmount()
            handled = true
        }
        return handled
    }

    override fun onClick(view: View) {
        if (view === mAccept) {
            submitAmount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
        setBehaviorCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View,
                                        i: Int) {
                when (i) {
                    // Dragging the sheet to fully hidden closes the dialog.
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Focus and the on-focus keyboard are turned on only after expansion,
                        // reversing what onCreateView set.
                        mCurrencyText.isFocusable = true
                        mCurrencyText.isFocusableInTouchMode = true
                        mCurrencyText.setShowSoftInputOnFocus(true)
                        mCurrencyText.requestFocus()
                        KeyboardUtil.showKeyboard(mCurrencyText)
                    }
                }
            }

            override fun onSlide(bottomSheet: View,
                                 v: Float) {
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_custom_amount, container, false)
        mCurrencyText = rootView.findViewById(R.id.amountInput)
        val money = amount
        // With no amount, as in show(fm, null, listener), the field keeps its default value and
        // gets no max. With 20.00, the field starts at 20.00 and 20.00 is passed as its max
        // amount.
        if (money != null) {
            mCurrencyText.setValue(money)
            mCurrencyText.setMaxAmount(money)
        }
        mCurrencyText.setShowSoftInputOnFocus(false)
        mAccept = rootView.findViewById(R.id.confirm)
        mCurrencyText.setOnEditorActionListener { view, actionId, event -> handleEditorAction(view, actionId, event) }
        mAccept.setOnClickListener(this)
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener = null
    }

    companion object {
        private val TAG = "CustomAmountDialog"
        private var listener: CustomAmountListener? = null
        private var amount: Money? = null

        fun show(fm: FragmentManager,
                 money: Money?,
                 listener: CustomAmountListener) {
            val fragment = fm.findFragmentByTag(TAG) as CustomAmountDialog?
            CustomAmountDialog.Companion.listener = listener
            amount = money
            if (fragment != null) {
                return
            }
            CustomAmountDialog().show(fm, TAG)
        }
    }
}
