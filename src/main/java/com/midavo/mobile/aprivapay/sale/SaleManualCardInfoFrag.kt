/*
 * Collects what a manually keyed card sale still needs: a reason for a missing card security code
 * and a billing address. onCreateView reads the first payment of the current sale from
 * SaleRevisionManager.manager and hides the sections that payment or the brand settings don't call
 * for. The continue button leads to submitManualCard, which writes the visible answers into that
 * ManualCardPayment. It pushes a revision only if something was written, and then always advances
 * SaleFlowController.instance.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R

/**
 * A screen where information not provided by the terminal may be entered
 * (Card Security Code reason or Address).
 */
internal class SaleManualCardInfoFrag : Fragment(), View.OnClickListener {
    private var cvvContainer: View? = null
    private var billingContainer: View? = null
    private var cvvSelection: RadioGroup? = null
    private var addressField: EditText? = null
    private var continueButton: TextView? = null

    /**
     * Strips from both ends every character whose code is at or below a space, so control
     * characters go too, then caps the result. For example, "  12 Main St\n" gives "12 Main St".
     * An empty or all-blank input ends with start past end and yields an empty string.
     */
    private fun trimWhitespace(value: String): String {
        var start = 0
        var end = value.length - 1
        var started = false
        while (start <= end) {
            val character = value[if (!started) start else end]
            val isWhitespace = character.code <= ' '.code
            if (!started) {
                if (!isWhitespace) {
                    started = true
                } else {
                    ++start
                }
            } else {
                if (!isWhitespace) {
                    break
                }
                end--
            }
        }
        val result = value.subSequence(start, end + 1).toString()
        // The address is limited to 20 characters
        return result.substring(0, result.length.coerceAtMost(20))
    }

    private fun submitManualCard() {
        FirebaseSanitizer.logEvent("Manual_Verify_Continue", null)
        val sale = SaleRevisionManager.manager.currentSale()
        val payment = sale.firstPayment as ManualCardPayment
        var hasChanges = false
        // Only a visible reason group is read, so a payment whose code came from the terminal
        // keeps it untouched.
        if (cvvContainer?.visibility == View.VISIBLE) {
            // Set the CVV code reason
            val securityCodeReason: ManualCardPayment.CardSecurityCodeReason = when (cvvSelection?.checkedRadioButtonId) {
                R.id.reason_1 -> ManualCardPayment.CardSecurityCodeReason.ILLEGIBLE
                R.id.reason_2 -> ManualCardPayment.CardSecurityCodeReason.NOT_PROVIDED
                R.id.reason_3 -> ManualCardPayment.CardSecurityCodeReason.NOT_PRESENT
                else -> throw IllegalStateException("Unsupported CardSecurityCode chosen")
            }
            payment.setCardSecurityCodeReason(securityCodeReason)
            // A change was made to the payment
            hasChanges = true
        }
        val rawAddress = addressField?.text.toString()
        // A blank field writes nothing, leaving any billing address already on the payment as it
        // was.
        if (billingContainer != null && billingContainer!!.visibility == View.VISIBLE && !TextUtils.isEmpty(rawAddress)) {
            FirebaseSanitizer.logEvent("Manual_Verify_House_Number", null)
            val streetAddress = trimWhitespace(rawAddress)
            payment.billingAddress = streetAddress
            // A change was made to the payment
            hasChanges = true
        }
        // No revision is pushed when nothing was written, but the flow still advances.
        if (hasChanges) {
            SaleRevisionManager.manager.pushRevision(sale)
        }
        SaleFlowController.instance.advance()
    }

    private fun updateContinueButtonText() {
        val manager = SaleRevisionManager.manager
        val sale = manager.currentSale()
        val controller = SaleFlowController.instance
        // The label is chosen per sale, so the last step reads Finish and every other step reads
        // Continue.
        if (controller.isFinalStep(sale)) {
            continueButton?.setText(R.string.Finish)
        } else {
            continueButton?.setText(R.string.Continue)
        }
    }

    override fun onClick(v: View) {
        if (v === continueButton) {
            submitManualCard()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = this.activity as SaleActivity?

        activity?.let {
            it.supportActionBar?.setTitle(R.string.Card)
        }

        val rootView: View = inflater.inflate(R.layout.sale_manual_card_info_frag, container, false)
        cvvContainer = rootView.findViewById(R.id.cvvContainer)
        billingContainer = rootView.findViewById(R.id.billingContainer)
        continueButton = rootView.findViewById(R.id.continue_button)
        // This must follow the lookup of continueButton; called earlier, the null-safe setText
        // would leave the label unset.
        updateContinueButtonText()
        val payment = SaleRevisionManager.manager.currentSale().firstPayment
        val manualPayment = payment as ManualCardPayment

        // It is possible the terminal gave us the cvv, if so don't ask for it again...
        if (!isSecurityCodeEmpty(manualPayment) || BrandUtil.isAvsCpRequired() && manualPayment.isCardPresent) {
            cvvContainer?.visibility = View.GONE
        }

        val needsCvv = CardUtils.requiresCvv(manualPayment.getCardNumber()) || BrandUtil.isAvsCpRequired()
        // Skip the billing address for a present card unless the card or the brand needs it
        if (manualPayment.isCardPresent && !needsCvv) {
            billingContainer?.visibility = View.GONE
        }

        // These views are read only when continue is clicked, so finding them after the visibility
        // checks is enough.
        cvvSelection = rootView.findViewById(R.id.cvv_selection)
        addressField = rootView.findViewById(R.id.address)
        continueButton?.setOnClickListener(this)
        return rootView
    }

    /**
     * Hides the soft keyboard the address field may have opened before the view goes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val activity = requireActivity()
        KeyboardUtil.hideKeyboard(activity)
    }

    companion object {
        /**
         * True for both a null and an empty code, and used by onCreateView to decide whether to
         * ask for a reason.
         */
        fun isSecurityCodeEmpty(payment: ManualCardPayment): Boolean {
            return TextUtils.isEmpty(payment.cardSecurityCode)
        }
    }
}
