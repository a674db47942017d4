/*
 * Runs the debit refund screen inside the history activity. It turns the current refund into a
 * sale revision, switches the sale flow to the debit-refund state and at once starts a contactless
 * reader transaction. A progress veil covers the screen until the reader reports itself visible
 * over the event bus. Back cancels the attempt and returns the flow to sale home. onCreateView
 * must run first, since startContactlessRefund reads back the sale revision pushed there.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.dismissProgressVeil
import com.midavo.mobile.aprivapay.base.containers.ottoBusContainer
import com.midavo.mobile.aprivapay.base.containers.showProgressVeil
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderVisibilityEvent
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe
import org.joda.money.Money

class InteracRefundFrag: Fragment(),
    OttoBusContainer by ottoBusContainer(),
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    HistoryActivity.DetailContent {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.interac_refund_frag, container, false)
        // getCurrentRefund peeks the revision stack, so RefundRevisionManager must already hold a
        // refund when this screen is created.
        val currentSale = Sale(RefundRevisionManager.getInstance().getCurrentRefund().sale)
        SaleRevisionManager.manager.pushRevision(currentSale)
        SaleFlowController.instance.transitionTo(SaleFlowStates.State.REFUND_DEBIT)
        FirebaseSanitizer.logEvent("CP_Refund_Start")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRefundAmount(RefundRevisionManager.getInstance().getCurrentRefund())

        // When the card reader controller reports ready, the insert-card prompt and its
        // description are hidden; INVISIBLE keeps their space in the layout.
        if (CardReaderFlowController.getInstance().isIngenicoReady()) {
            view.findViewById<View>(R.id.txt_insert_card).visibility = View.INVISIBLE
            view.findViewById<View>(R.id.description_refund_option).visibility =
                View.INVISIBLE
        }
        view.findViewById<View>(R.id.btn_contactless_refund)?.setOnClickListener(::onContactlessRefundClicked)
        startContactlessRefund()
        setupBackBehavior()
    }

    private fun startContactlessRefund() {
        val currentSale = SaleRevisionManager.manager.currentSale()
        // Each call, whether from onViewCreated or the button, pushes one more sale revision
        // carrying a fresh contactless payment.
        currentSale.setPayment(ContactlessCardPayment())
        SaleRevisionManager.manager.pushRevision(currentSale)
        CardReaderFlowController.getInstance().startActiveSession()
        CardReaderFlowController.getInstance().startTransaction(true)
        // The layout stays gone and the veil stays up until onReaderVisibilityEvent receives
        // VISIBLE.
        view?.findViewById<View>(R.id.interac_refund_layout)?.visibility = View.GONE
        showProgressVeil()
    }

    private fun onContactlessRefundClicked(view: View) {
        startContactlessRefund()
    }

    @Subscribe
    fun onReaderVisibilityEvent(event: ReaderVisibilityEvent) {
        // Any other visibility value leaves the veil and the hidden layout unchanged.
        if (event.visibility == ReaderVisibilityEvent.ReaderVisibility.VISIBLE) {
            view?.findViewById<View>(R.id.interac_refund_layout)?.visibility = View.VISIBLE
            dismissProgressVeil()
        }
    }

    private fun showRefundAmount(refund: Refund) {
        // The amount is zero in the user's currency when there is no first payment; otherwise only
        // the first payment's amount is shown, e.g. a 12.50 payment puts the formatted 12.50 into
        // the Issue_Refund_AMOUNT string.
        var totalRefund = Money.zero(User.currencyUnit)
        if (refund.firstPayment != null) totalRefund = refund.firstPayment!!.amount!!
        val amountStr = CurrencyUtil.formatForUser(totalRefund)
        val toolbarTitle = String.format(resources.getString(R.string.Issue_Refund_AMOUNT), amountStr)
        // The extended toolbar, if present, takes the title; otherwise the support action bar
        // does.
        val extendedTB = requireActivity().findViewById<View>(R.id.extended_toolbar) as Toolbar?
        if (extendedTB == null) (activity as AppCompatActivity?)?.supportActionBar?.title = toolbarTitle else extendedTB.title =
            toolbarTitle
    }

    private fun setupBackBehavior() {
        // The callback is tied to this fragment's lifecycle, so it is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            dismissProgressVeil()
            // Resetting drops every sale revision, including those pushed by this screen; the
            // transaction is cancelled before the detail content closes.
            SaleRevisionManager.manager.reset()
            CardReaderFlowController.getInstance().cancelTransaction()
            (activity as HistoryActivity).closeDetailContent()
            SaleFlowController.instance.transitionTo(SaleFlowStates.State.SALE_HOME)
        }
    }

    /**
     * The screen holds no edits of its own, and close is a no-op.
     */
    override fun hasPendingChanges(): Boolean {
        return false
    }

    override fun close() {
    }

    override fun isEmpty(): Boolean {
        return false
    }
}
