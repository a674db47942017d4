/*
 * Shows the check-number step of a check sale, filling the field from the current sale's first
 * payment when that payment is a CheckPayment. The continue button is enabled only while the field
 * has text, and its label depends on whether the sale flow is at its final step. Submitting by
 * button or enter key writes the number back into that payment, pushes a new sale revision and
 * moves the flow on. The binding must be inflated before the prefill and label methods run, since
 * both read it.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.databinding.SaleCheckFragBinding
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R

/**
 * Prompts the client to enter the check number of a check payment and continue.
 */
class SaleCheckFrag : Fragment() {
    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    private lateinit var binding: SaleCheckFragBinding

    /**
     * Has the client entered a check number?
     */
    private var hasText = false

    /**
     * Leaves the layout's default text when the first payment is missing, is not a CheckPayment,
     * or has an empty number.
     */
    private fun prefillCheckNumber() {
        val transaction: Transaction = SaleRevisionManager.manager.currentSale()
        if (transaction.firstPayment != null && transaction.firstPayment is CheckPayment) {
            val payment = transaction.firstPayment as CheckPayment?
            val checkNumber = payment!!.checkNumber
            if (!TextUtils.isEmpty(checkNumber)) {
                binding.checkNumber.setText(checkNumber)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assumes the host is SaleActivity; the cast or the !! throws if the fragment is hosted
        // elsewhere or detached.
        val activity = activity as SaleActivity?
        val sab = activity!!.supportActionBar
        sab?.setTitle(R.string.Check_Sale)
        binding = SaleCheckFragBinding.inflate(inflater, container, false)
        prefillCheckNumber()
        updateButtonLabel()
        KeyboardUtil.focusAndShowKeyboard(binding.checkNumber)

        // Check for empty string in the EditText field to conditionally enable continue button
        binding.checkNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    hasText = true
                    binding.continueButton.isEnabled = true
                } else {
                    hasText = false
                    binding.continueButton.isEnabled = false
                }
            }
        })
        // Listen for the "enter" key to submit check
        binding.checkNumber.setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
            if (KeyboardUtil.isEnterKey(actionId, event) && hasText) {
                submitCheck()
            }
            // Returning true consumes every editor action, including ones that did not submit, so
            // the default IME handling never runs.
            true
        }

        // Enable the button only when a check number is present
        binding.continueButton.isEnabled = !TextUtils.isEmpty(binding.checkNumber.text)
        binding.continueButton.setOnClickListener { v: View? -> submitCheck() }
        return binding.root
    }

    /**
     * Chooses Finish when the flow reports the current sale is at its final step, otherwise
     * Continue.
     */
    private fun updateButtonLabel() {
        val sale = SaleRevisionManager.manager.currentSale()
        val isWeb = SaleFlowController.instance.isFinalStep(sale)
        val label: Int = if (isWeb) {
            R.string.Finish
        } else {
            R.string.Continue
        }
        binding.continueButton.setText(label)
    }

    /**
     * Hides the keyboard when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    /**
     * Expects the sale's first payment to be a CheckPayment: a null payment fails at the !! and
     * another type fails the cast with ClassCastException. The revision is pushed before advance()
     * so the flow moves on from the sale holding the new number.
     */
    fun submitCheck() {
        // Track the things
        FirebaseSanitizer.instance.logEvent("Check_Number_Entered")
        FirebaseSanitizer.instance.logEvent("Check_Continue_Transaction")
        val activity = activity as SaleActivity
        val sale = SaleRevisionManager.manager.currentSale()
        val payment = sale.firstPayment as CheckPayment?
        payment!!.checkNumber = binding.checkNumber.text.toString()
        SaleRevisionManager.manager.pushRevision(sale)
        KeyboardUtil.hideKeyboard(activity)
        SaleFlowController.instance.advance()
    }
}
