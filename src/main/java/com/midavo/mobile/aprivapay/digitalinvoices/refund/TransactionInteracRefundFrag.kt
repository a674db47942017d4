package com.midavo.mobile.aprivapay.digitalinvoices.refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapayplus.R

/**
 * This is the point of refund by debit card
 */
class TransactionInteracRefundFrag : Fragment(), HistoryActivity.DetailContent {

    companion object

    // 1. User pressed INTERAC ContactLess Refund button
    private fun onContactlessRefund() {
        // clear and re-populate the Sale object for refund
        SaleRevisionManager.manager.apply {
            // The current revision is the copy of the parent sale pushed in onCreateView, so the
            // refund reuses its amounts and items with only the payment replaced.
            val sale = currentSale()
            //Adding new Payment object for refund
            sale.setPayment(ContactlessCardPayment())

            // Pushing a new revision keeps the parent copy below it, so the payment swap is
            // recorded as its own step.
            pushRevision(sale)

            // start the active session and prompt for the refund tap
            CardReaderFlowController.getInstance().startActiveSession()
            // The session has to be active before the transaction starts; the true argument is
            // passed for this refund tap.
            CardReaderFlowController.getInstance().startTransaction(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.transaction_interac_refund_frag, container, false) as View

        root.findViewById<View>(R.id.btn_contactless_refund).setOnClickListener { v -> onRefundButtonClicked(v) }

        // duplicate/copy the parent transaction's Sale to be used for the refund Sale
        val refundRevision = RefundRevisionManager.getInstance().getCurrentRefund()
        val parentSale = refundRevision.sale
        // The parent sale is copied so that changes made for the refund land on the copy, not on
        // the parent transaction's sale.
        val sale: Sale = Sale(parentSale)
        // This runs every time the view is created, so recreating the view pushes another copy of
        // the parent sale.
        SaleRevisionManager.manager.pushRevision(sale)

        // set the sale flow state for a debit refund
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.REFUND_DEBIT)

        return root
    }

    private fun onRefundButtonClicked(v: View) {
        onContactlessRefund()
    }

    override fun handlesBack(): Boolean {
        return false
    }

    override fun close() {
        // nothing to do here
    }

    override fun isEmpty(): Boolean {
        return false
    }
}
