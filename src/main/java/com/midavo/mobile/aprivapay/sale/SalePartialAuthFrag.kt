/*
 * Handles an authorization that approved less than the amount asked. onCreateView shows the amount
 * asked, the amount approved and their difference. Continue rescales the sale's first payment item
 * so the sale totals the approved amount, then pushes a revision and moves the flow to an approve
 * state. Cancel opens a YesNoDialog, and only its positive answer moves to a reverse state. The
 * EMV or web variant of either state is chosen by whether the first payment is an EmvCardPayment.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R
import java.math.MathContext
import java.math.RoundingMode

internal class SalePartialAuthFrag : Fragment(), View.OnClickListener, YesNoDialog.OnDialogConfirmationListener {
    private var cancelButton: View? = null
    private var continueButton: TextView? = null
    private var totalAmountView: CurrencyTextView? = null
    private var approvedAmountView: CurrencyTextView? = null
    private var outstandingBalanceView: CurrencyTextView? = null

    private fun approvePartialAuth() {
        val sale = SaleRevisionManager.manager.currentSale()
        val totalAuthAmount = sale.transactionResponse.totalAmount
        // This assumes the sale holds at least one item, and the first one is the one resized. The
        // !! below throws if the response carries no total amount.
        val firstItem = sale.paymentItems[0] as PaymentItem
        sale.removeItem(firstItem)
        // The item takes what the approved amount leaves after the tip, so this only fits a sale
        // that has a single payment item.
        firstItem.amount = totalAuthAmount!!.minus(sale.tip)
        sale.calculateGrandTotal()
        sale.addItem(firstItem) // Put it back in the sale, this time with the partial amount!
        // Its tax comes out of that share too: the item shrinks by its taxed share, and the cent
        // that rounding leaves goes on the item, so the sale totals the amount charged.
        val share = firstItem.amount
        // This scales the item by its share of the pre-tip grand total. For example, an item of
        // 45.00 in a grand total less tip of 49.50 becomes 45 × 45/49.50 ≈ 40.91 after HALF_UP
        // rounding. DECIMAL64 caps the quotient at 16 digits, so a repeating ratio doesn't throw.
        firstItem.amount = share.multipliedBy(share.amount.divide(sale.calculateGrandTotal().minus(sale.tip).amount, MathContext.DECIMAL64), RoundingMode.HALF_UP)
        // This adds the gap between the approved amount and the recomputed grand total. A 49.99
        // total against 50.00 approved puts 0.01 on the item.
        firstItem.amount = firstItem.amount.plus(totalAuthAmount.minus(sale.calculateGrandTotal()))
        // The payment charges exactly the approved amount, and this is set before the revision is
        // pushed so the revision includes it.
        sale.firstPayment?.amount = totalAuthAmount
        SaleRevisionManager.manager.pushRevision(sale)
        if (sale.firstPayment is EmvCardPayment) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_APPROVE_PARTIAL_AUTH)
        } else {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_SALE_APPROVE_PARTIAL_AUTH)
        }
    }

    private fun confirmCancelPartialAuth() {
        // Request code 0. The answer comes back through onPositive or onNegative below.
        YesNoDialog.Companion.show(
            this, 0, getParentFragmentManager(),
            R.string.Are_you_sure_you_want_to_cancel_this_transaction, -1, -1
        )
    }

    override fun onNegative(resultCode: Int) {
        // Do nothing
    }

    /**
     * A confirmed cancel reverses the partial authorization instead of simply leaving the screen.
     */
    override fun onPositive(resultCode: Int) {
        if (SaleRevisionManager.manager
                .currentSale().firstPayment is EmvCardPayment
        ) {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_EMV_REVERSE_PARTIAL_AUTH)
        } else {
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.WEB_SALE_REVERSE_PARTIAL_AUTH)
        }
    }

    override fun onClick(v: View) {
        if (v === cancelButton) {
            FirebaseSanitizer.logEvent("Partial_Cancel", null)
            confirmCancelPartialAuth()
        } else if (v === continueButton) {
            FirebaseSanitizer.logEvent("Partial_Continue", null)
            approvePartialAuth()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is needed for onCreateOptionsMenu to run, which is where the trash item is hidden.
        setHasOptionsMenu(true) // Options menu
        FirebaseSanitizer.logEvent("Partial_Authorization", null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Remove the option to trash this sale!
        val activity = this.activity as SaleActivity?
        activity?.hideTrashcanItem(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.sale_partial_auth_frag, container, false)
        val activity = this.activity as AppCompatActivity?
        val supportActionBar = activity?.supportActionBar
        supportActionBar?.setTitle(R.string.Partial_Authorization)

        cancelButton = rootView.findViewById(R.id.cancelButton)
        continueButton = rootView.findViewById(R.id.continueButton)
        totalAmountView = rootView.findViewById(R.id.totalAmountValue)
        approvedAmountView = rootView.findViewById(R.id.approvedAmountValue)
        outstandingBalanceView = rootView.findViewById(R.id.outstandingBalanceValue)

        // Populate the approved and outstanding amounts
        val currentSale = SaleRevisionManager.manager.currentSale()
        val response = currentSale.transactionResponse
        val originalAmount = response.amount
        val approvedAmount = response.totalAmount
        // Amount asked minus amount approved. For example, 80.00 asked with 50.00 approved shows
        // 30.00 outstanding.
        val outstandingBalance = originalAmount.minus(approvedAmount)
        totalAmountView?.value = originalAmount
        approvedAmountView?.value = approvedAmount
        outstandingBalanceView?.value = outstandingBalance

        cancelButton?.setOnClickListener(this)
        val continueButtonFormat = getResources().getString(R.string.Charge_AMOUNT)
        // The button label fills the Charge_AMOUNT format with the approved amount in user
        // currency format. That is the same amount approvePartialAuth will charge.
        val continueButtonText: String = String.format(continueButtonFormat, CurrencyUtil.formatForUser(approvedAmount))
        continueButton?.setText(continueButtonText)
        continueButton?.setOnClickListener(this)
        return rootView
    }
}
