/*
 * Shows a bottom sheet where the user types a custom tip and hands the amount to a listener kept
 * in the companion object. show() stores the listener and adds the sheet under a fixed tag unless
 * one is already there. The sheet opens expanded, and the amount field gets focus and the keyboard
 * only once the expanded state is reported. Submitting through the keyboard action or the accept
 * view passes the field's Money value on and dismisses, and onDismiss then clears the listener.
 */
package com.midavo.mobile.aprivapay.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.createOttoBusContainer
import com.midavo.mobile.aprivapay.eventbus.SaleStateTransitionEvent
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyEditText
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.R as MiuraR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.squareup.otto.Subscribe
import org.joda.money.Money

class CustomTipDialog : RoundedBottomSheetDialogFragment(), View.OnClickListener, OttoBusContainer by createOttoBusContainer() {
    private lateinit var mCurrencyText: CurrencyEditText
    private lateinit var mAccept: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setInitialState(STATE_EXPANDED)

        // Swiping the sheet away reports STATE_HIDDEN, which dismisses the fragment so onDismiss
        // runs; all other states are ignored.
        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    STATE_EXPANDED -> {
                        mCurrencyText.run {
                            isFocusable = true
                            isFocusableInTouchMode = true
                            showSoftInputOnFocus = true
                            requestFocus()
                            KeyboardUtil.showKeyboard(this)
                        }
                    }
                    STATE_HIDDEN -> dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Receives sale state transitions from the Otto bus and keeps the sheet open only for TIP,
     * TIP_AND_SIGNATURE, EMV_CHARGE_CONFIRMATION or CONTACTLESS. A null event or null target state
     * matches none of these, so it also dismisses.
     */
    @Subscribe
    fun onStateChange(event : SaleStateTransitionEvent?) {
        if (event?.to == State.TIP || event?.to == State.TIP_AND_SIGNATURE || event?.to == State.EMV_CHARGE_CONFIRMATION || event?.to == State.CONTACTLESS) {
            return
        }

        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_custom_tip, container, false)

        mCurrencyText = view.findViewById(R.id.tipInput)

        // The soft keyboard is only enabled once the sheet is fully expanded.
        mCurrencyText.showSoftInputOnFocus = false

        mAccept = view.findViewById(MiuraR.id.add)

        // Only actions that KeyboardUtil.isSubmitAction accepts submit the tip and consume the
        // event; returning false leaves any other action to default handling.
        mCurrencyText.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener when {
                KeyboardUtil.isSubmitAction(actionId, event) -> {
                    submitTip()
                    true
                }

                else -> false
            }
        }

        mAccept.setOnClickListener(this)

        return view
    }

    private fun submitTip() {
        tipListener?.onTipEntered(mCurrencyText.value)
        dismiss()
    }

    override fun onClick(v: View) {
        if (v == mAccept) {
            submitTip()
        }
    }

    /**
     * Because the shared listener is cleared here, each show() call must supply its own listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        tipListener = null
    }

    companion object {
        private val TAG = "CustomTipDialog"
        private var tipListener : CustomTipListener? = null

        /**
         * The listener is replaced even when a sheet with TAG already exists, so a repeated call
         * sends the open sheet's result to the newest listener without adding a second sheet.
         */
        fun show(fragmentManager: FragmentManager, listener: CustomTipListener) {
            val dialog = fragmentManager.findFragmentByTag(TAG) as CustomTipDialog?

             tipListener = listener

             if (dialog != null) {
                 return
             }
            
            CustomTipDialog().apply {
                show(fragmentManager, TAG)
            }
        }
    }

    interface CustomTipListener {
        fun onTipEntered(amount: Money)
    }
}
