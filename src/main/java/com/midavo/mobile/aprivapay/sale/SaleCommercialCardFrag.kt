/*
 * Shows the commercial-card step, which collects an optional customer code, postal code and tax
 * ID. A "total includes tax" switch with a tax rate field appears only when the sale has nonzero
 * tax, exactly one tax-exempt payment item and a brand that supports tax. Field watchers and the
 * switch keep the continue button's label and enabled state in step with what is entered. On
 * click, the postal code is validated, the entries are written into the sale's first CardPayment,
 * a tax rate is applied if the switch is on, and a revision is pushed before the flow advances.
 * The binding is read through a delegate that calls requireView(), so it is usable only while the
 * view exists.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.databinding.SaleCommercialCardFragBinding
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapayplus.R
import java.math.BigDecimal

/**
 * Passing the layout id lets Fragment inflate the view; the delegate later binds that existing
 * view.
 */
class SaleCommercialCardFrag :
    Fragment(R.layout.sale_commercial_card_frag), View.OnClickListener {
    private val bindingDelegate = SaleCommercialCardFragBindingDelegate(this)
    /**
     * Every read goes through the delegate, which throws before onViewCreated or once the view is
     * gone.
     */
    val binding: SaleCommercialCardFragBinding by bindingDelegate
    /**
     * Revalidates only when an error is already shown, so typing clears or refreshes an existing
     * error but never raises a new one mid-typing.
     */
    private val postalCodeWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (!TextUtils.isEmpty(binding.layoutShipToZip.error)) {
                validatePostalCode(true)
            }
            updateContinueButton()
        }
    }

    /**
     * Shared by the customer code and tax rate fields, both of which only refresh the button.
     */
    private val amountWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateContinueButton()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getActivity() as SaleActivity?
        val sab = activity!!.supportActionBar
        sab!!.setTitle(R.string.Commercial_Card)
        // Runs before any listener is attached, to set the initial label and enabled state.
        updateContinueButton()
        val sale = SaleRevisionManager.manager.currentSale()
        val taxEnabled = !sale.tax.isZero
        val taxList = sale.paymentItems
        // For example, two items, or one item that is not exempt, gives false and hides every tax
        // view.
        val singleExemptItem = taxList != null && taxList.size == 1 && (taxList[0] as PaymentItem).taxExempt
        if (taxEnabled && singleExemptItem && BrandUtil.isTaxSupported()) {
            binding.taxRateHeader.visibility = View.VISIBLE
            binding.taxRate.visibility = View.VISIBLE
            binding.totalIncludesTaxSwitch.visibility = View.VISIBLE
            binding.taxId.visibility = View.VISIBLE
            // VAT brands get the GB wording for the switch and the rate hint.
            if (BrandUtil.isVatTax()) {
                binding.totalIncludesTaxSwitch.setText(R.string.Did_the_total_include_tax_QUESTIONMARK_GB)
                binding.taxRateHeader.hint = getString(R.string.Tax_Rate_GB)
            }
        } else {
            binding.taxRateHeader.visibility = View.GONE
            binding.taxRate.visibility = View.GONE
            binding.totalIncludesTaxSwitch.visibility = View.GONE
            binding.taxId.visibility = View.GONE
        }
        binding.taxRateHeader.visibility = View.GONE
        // Each toggle logs the new value and resets the rate to zero at scale 6, so switching off
        // and on again means typing the rate again.
        binding.totalIncludesTaxSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            val bundle = Bundle()
            bundle.putBoolean("value", isChecked)
            FirebaseSanitizer.instance.logEvent("Commercial_Include_Tax", bundle)

            // reset the tax rate whenever the switch is toggled
            binding.taxRate.value = BigDecimal.ZERO.setScale(6)
            if (isChecked) {
                binding.taxRateHeader.visibility = View.VISIBLE
                binding.taxRate.visibility = View.VISIBLE
                binding.taxRate.requestFocus()
                KeyboardUtil.showKeyboard(activity, binding.taxRate)
            } else {
                binding.taxRateHeader.visibility = View.GONE
                binding.taxRate.visibility = View.GONE
                KeyboardUtil.hideKeyboard(activity)
            }
        }
        binding.customerCode.addTextChangedListener(amountWatcher)
        binding.taxRate.addTextChangedListener(amountWatcher)
        // The fragment is its own click listener; onClick filters by view identity.
        binding.continueButton.setOnClickListener(this)
        binding.zipcode.addTextChangedListener(postalCodeWatcher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu is called, where the host activity hides its trashcan
        // item.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (getActivity() as SaleActivity?)!!.hideTrashcanItem(menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.customerCode.removeTextChangedListener(amountWatcher)
        binding.taxRate.removeTextChangedListener(amountWatcher)
    }

    /**
     * Shows SKIP, always enabled, when the customer code, postal code and tax ID are empty and the
     * switch is off. Otherwise it shows Finish or Continue and is disabled only when the switch is
     * on with a rate of zero or less, e.g. 0.000000 disables it and 8.25 enables it.
     */
    private fun updateContinueButton() {
        val customerCode = binding.customerCode.text.toString()
        val taxRate = binding.taxRate.value.toFloat()
        val taxIdData = binding.taxId.text.toString()
        val track1Data = binding.zipcode.text.toString()
        val sale = SaleRevisionManager.manager.currentSale()
        if (TextUtils.isEmpty(customerCode) &&
            !binding.totalIncludesTaxSwitch.isChecked
            && track1Data.isNotEmpty() == false &&
            taxIdData.isNotEmpty() == false
        ) {
            // nothing entered, show skip
            binding.continueButton.setText(R.string.SKIP)
            binding.continueButton.isEnabled = true
        } else {
            val isWeb = SaleFlowController.instance.isFinalStep(sale)
            val label: Int = if (isWeb) {
                R.string.Finish
            } else {
                R.string.Continue
            }
            binding.continueButton.setText(label)
            binding.continueButton.isEnabled = !(binding.totalIncludesTaxSwitch.isChecked && taxRate <= 0.0f)
        }
    }

    /**
     * An empty postal code counts as valid; a non-empty one is judged by the field's own
     * isValid(). With enableUserPrompt it shows the error and takes focus, or clears the error;
     * without it, no UI is touched.
     */
    private fun validatePostalCode(enableUserPrompt: Boolean): Boolean {
        var isValid = true
        if (binding.zipcode.text.toString().isNotEmpty() == true) {
            isValid = binding.zipcode.isValid()
        }
        if (!isValid && enableUserPrompt) {
            binding.layoutShipToZip.error = resources.getString(R.string.Postal_code_is_invalid)
            binding.zipcode.requestFocus()
        } else if (enableUserPrompt) {
            binding.layoutShipToZip.error = null
            binding.layoutShipToZip.isErrorEnabled = false
        }
        return isValid
    }

    override fun onClick(v: View) {
        if (v === binding.continueButton) {
            // An invalid postal code returns before anything is logged or the sale is changed.
            if (!validatePostalCode(true)) {
                return
            }
            val analytics = FirebaseSanitizer.instance
            analytics.logEvent("Commercial_Continue", null)
            val activity = requireActivity()
            KeyboardUtil.hideKeyboard(activity)
            val sale = SaleRevisionManager.manager.currentSale()

            // Customer Code
            val customerCode = binding.customerCode.text.toString()
            // The customer code is stored only for a CardPayment with a non-empty code, so an
            // empty field keeps any earlier value.
            if (sale.firstPayment is CardPayment) {
                if (!TextUtils.isEmpty(customerCode)) {
                    analytics.logEvent("Commercial_Customer_Code", null)
                    val payment = sale.firstPayment as CardPayment?
                    payment!!.customerCode = customerCode
                }
            }
            // The rate is applied to the sale only while the switch is on, even if a rate was
            // typed earlier.
            if (binding.totalIncludesTaxSwitch.isChecked) {
                sale.applyTaxRate(binding.taxRate.value)
            }
            if (binding.taxRate.value.toDouble() > 0) {
                analytics.logEvent("Commercial_Tax_Rate", null)
            }
            val taxIdData = binding.taxId.text.toString()
            val track1Data = binding.zipcode.text.toString()
            // Requires a card payment: null fails at the !! and any other type fails the cast with
            // ClassCastException.
            val payment = sale.firstPayment as CardPayment?
            payment!!.setTrack2Data(taxIdData)
            payment.setTrack1Data(track1Data)
            // The edited payment is set back on the sale, and the revision is pushed before
            // advance() moves the flow on.
            sale.setPayment(payment)
            SaleRevisionManager.manager.pushRevision(sale)
            SaleFlowController.instance.advance()
        }
    }
}
