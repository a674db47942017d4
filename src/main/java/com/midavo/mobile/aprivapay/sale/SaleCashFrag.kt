/*
 * Collects the cash amount tendered for the current sale, whose first payment must be a
 * CashPayment. onCreateView preloads any saved collected amount and opens the keyboard. Each total
 * update from the amount field runs updateFieldState, which writes the amount into the payment,
 * enables Continue only for a nonzero total and shows the change. The Continue button, or the
 * keyboard's Done action once an amount exists, calls finishCashSale. That method pushes the sale
 * as a new revision through SaleRevisionManager and advances SaleFlowController.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.databinding.SaleCashFragBinding
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyEditText
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money

class SaleCashFrag : Fragment() {
    private lateinit var binding : SaleCashFragBinding
    /**
     * Mirrors whether Continue is enabled, so the keyboard Done action can only finish once the
     * total is nonzero.
     */
    private var hasAmount = false

    /**
     * Sets the amount on the payment, stores it on the current sale and pushes that sale as a new
     * revision.
     */
    private fun saveCashPayment(amount: Money) {
        val payment = cashPayment
        payment.collectedAmount = amount
        val sale = SaleRevisionManager.manager.currentSale()
        sale.setPayment(payment)
        SaleRevisionManager.manager.pushRevision(sale)

        // dismiss cash activity's keyboard
        val activity = requireActivity()
        KeyboardUtil.hideKeyboard(activity)
    }

    /**
     * Runs on load and on every total update; the change field shows payment.totalAmount after
     * collectedAmount is set, or zero in User.currencyUnit when that total is zero.
     */
    private fun updateFieldState() {
        val amount: Money = binding.tenderedAmount.getValue()
        // updatePayment with new amount
        val payment = cashPayment
        var change: Money? = null
        payment.collectedAmount = amount
        val tenderedMoney: Money = payment.totalAmount
        if (tenderedMoney.isZero) {
            hasAmount = false
            binding.continueButton.isEnabled = false
            // update change
            val zeroAmount: Money = Money.zero(User.currencyUnit)
            change = zeroAmount
        } else {
            hasAmount = true
            binding.continueButton.isEnabled = true
            change = tenderedMoney
        }
        // change is assigned in both branches above, so the non-null assertion cannot throw.
        binding.changeAmount.setValue(change!!)
    }

    /**
     * Casts the current sale's first payment; any caller needs that payment to be a CashPayment,
     * or the cast throws.
     */
    private val cashPayment: CashPayment
        private get() {
            val revisionManager = SaleRevisionManager.manager
            val sale = revisionManager.currentSale()
            val payment = sale.firstPayment
            return payment as CashPayment
        }

    // load the amount of the current payment into tendered amount
    private fun loadPaymentAmount() {
        // check for an existing saved cash payment and load its amount
        val revisionManager = SaleRevisionManager.manager
        val sale = revisionManager.currentSale()
        // The type check also rejects null, so with no cash payment the field keeps its default
        // value.
        if (null != sale.firstPayment && sale.firstPayment is CashPayment) {
            val payment = sale.firstPayment
            val cashPayment = payment as CashPayment
            val amount: Money? = cashPayment.collectedAmount
            if (null != amount) {
                binding.tenderedAmount.setValue(amount)
            }
        }
    }

    // set the label of the continue button depending on whether it is the last payment
    private fun updateContinueLabel() {
        // update continue button text based on whether this is last payment
        val sale = SaleRevisionManager.manager.currentSale()
        // The label reads Finish when the flow controller reports this sale is at its final step,
        // otherwise Continue.
        val isFinalPayment = SaleFlowController.instance.isFinalStep(sale)
        if (isFinalPayment) {
            binding.continueButton.setText(R.string.Finish)
        } else {
            binding.continueButton.setText(R.string.Continue)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // configure toolbar
        val activity = activity as SaleActivity
        val actionBar = activity.supportActionBar
        actionBar?.setTitle(R.string.Cash_Sale)

        // Inflate Fragment Layout
        binding = SaleCashFragBinding.inflate(inflater, container, false)

        // Prepare UI View Elements
        loadPaymentAmount()
        KeyboardUtil.showKeyboard(binding.tenderedAmount)
        binding.tenderedAmount.setTotalUpdateListener(object : CurrencyEditText.TotalUpdatedListener {
            override fun onTotalUpdated(newAmount: Money) {
                updateFieldState()
            }
        })
        // Always returns true, so the editor action is consumed even when it does not finish the
        // sale.
        binding.tenderedAmount.setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, keyEvent ->
            if (KeyboardUtil.isDone(actionId, keyEvent) && hasAmount) {
                finishCashSale()
            }
            return@OnEditorActionListener true
        })

        // Prepare Change Text Field
        binding.changeAmount.getBackground().setAlpha(0)
        // Starts disabled; the updateFieldState call below enables it if the preloaded amount
        // gives a nonzero total.
        binding.continueButton.setEnabled(false)
        updateContinueLabel()

        // Update View with Initial Tender Amount
        updateFieldState()

        // Prepare Continue Button Behavior
        binding.continueButton.setOnClickListener(View.OnClickListener { v: View? -> finishCashSale() })

        // Return View Hierarchy to Hosting Activity
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard opened in onCreateView when the fragment leaves the screen.
        KeyboardUtil.hideKeyboard(requireActivity())
    }

    /**
     * Logs both analytics events, then saves the amount, then advances.
     */
    fun finishCashSale() {
        FirebaseSanitizer.logEvent("Cash_Amount_Entered")
        FirebaseSanitizer.logEvent("Cash_Continue_Transaction")

        // Extract and Save Sale Amount
        val amount: Money = binding.tenderedAmount.getValue()
        // Saved before advance() so the flow sees the new revision with the collected amount.
        saveCashPayment(amount)
        KeyboardUtil.hideKeyboard(requireActivity())

        // Advance the Transaction Flow
        val controller = SaleFlowController.instance
        controller.advance()
    }
}
