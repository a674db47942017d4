/*
 * Shows one invoice payment's receipt and can start its refund. The transaction may arrive before
 * or after the view exists; whichever comes second calls showTransaction. binding lives only from
 * onCreateView to onDestroyView.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.databinding.DigitalInvoiceTransactionFragBinding
import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView
import com.midavo.mobile.aprivapayplus.R

/**
 * Shows the receipt of one payment of a digital invoice. The transaction is handed over with
 * [resetTransaction] before the fragment is shown; the toolbar's back arrow closes it, and its
 * Issue Refund starts the refund of a sale (password, then items, reason and customer info).
 */
class DigitalInvoiceTransactionFrag : Fragment() {
    private var transaction: Transaction? = null
    /**
     * Null outside the view's lifetime; resetTransaction uses this to tell whether it can render
     * now.
     */
    private var binding: DigitalInvoiceTransactionFragBinding? = null

    /**
     * Sets the transaction to show, and shows it at once when the view already exists.
     */
    fun resetTransaction(transaction: Transaction) {
        this.transaction = transaction
        binding?.let { showTransaction(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: DigitalInvoiceTransactionFragBinding =
            DataBindingUtil.inflate(inflater, R.layout.digital_invoice_transaction_frag, container, false)
        this.binding = binding
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        binding.toolbar.inflateMenu(R.menu.digital_invoice_transaction)
        // The listener ignores which item was tapped, so every item in the menu starts a refund.
        binding.toolbar.setOnMenuItemClickListener { issueRefund() }
        showTransaction(binding)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropped so the fragment keeps no views after they are destroyed; a later
        // resetTransaction then only stores the transaction.
        binding = null
        super.onDestroyView()
    }

    private fun issueRefund(): Boolean {
        // A null transaction, or one that is not a Sale, returns false: the menu click stays
        // unhandled and nothing starts.
        val sale = transaction as? Sale ?: return false
        // The refund is set up from the sale before its first screen is added. Restricted users
        // start at the items step, and others verify the password first. The cast needs the host
        // to be a DigitalInvoicesActivity.
        RefundRevisionManager.getInstance().startFromSale(sale)
        (requireActivity() as DigitalInvoicesActivity).addFragmentSimple(
            if (User.isRestricted()) TransactionRefundItemsFrag() else TransactionPasswordVerificationFrag(),
            "TransactionRefund"
        )
        return true
    }

    private fun showTransaction(binding: DigitalInvoiceTransactionFragBinding) {
        // Scrolls to the top and closes dialogs left by the previous receipt before rendering.
        // With no transaction yet, the receipt is left as it was.
        binding.receiptScroller.scrollTo(0, 0)
        ReceiptView.dismissDialogs(parentFragmentManager)
        transaction?.let { binding.receipt.renderTransaction(it, true) }
    }
}
