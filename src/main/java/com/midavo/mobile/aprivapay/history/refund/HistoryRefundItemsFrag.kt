/*
 * Drives the first step of refunding a past sale: picking which line items to refund, or falling
 * back to refunding the whole amount. When the view is built, hasAmountMismatch recomputes the
 * sale's refundable totals from its payment items. On a mismatch, a FullRefundItemAdapter is used
 * and a full-amount refund is pushed straight into RefundRevisionManager; otherwise an ItemAdapter
 * lets the user check rows. Every check change runs refreshTotals, which has the ItemAdapter
 * collect a refund from the list, retitles the toolbar with its amount, and enables Next only for
 * a non-zero grand total. The HistoryRevisionMarker made in onCreate is carried through saved
 * state and released in onCreateView; Next moves on to HistoryRefundReasonFrag.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryRevisionMarker
import com.midavo.mobile.aprivapay.history.ItemAdapter
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import org.joda.money.BigMoney
import org.joda.money.Money
import java.math.RoundingMode

class HistoryRefundItemsFrag : Fragment(), View.OnClickListener, HistoryActivity.DetailContent {
    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var selectAllButton: View? = null
    private var selectNoneButton: View? = null
    private var itemList: ListView? = null
    private var revisionMarker: HistoryRevisionMarker? = null
    /**
     * Read in onCreate; updateTitle fills it with the formatted refund amount, and the title
     * becomes null while this is unset.
     */
    private var amountFormat: String? = null
    private var adapter: RefundItemAdapter? = null
    /**
     * Set on every view creation from hasAmountMismatch; true means the checkable item list is
     * replaced by a full-amount refund.
     */
    private var fullRefund = false

    /**
     * Check the refund to see if it has to be done as a full amount.  Refunding by line items
     * requires that there are no rounding issues or discrepancies.
     *
     * @param refund the Refund
     * @return true if there are no payment items or any amount doesn't match the sale's totals
     */
    private fun hasAmountMismatch(refund: Refund): Boolean {
        val sale = refund.sale
        val pItems = sale.paymentItems as List<PaymentItem>?
        val surcharge = sale.surcharge
            ?: Money.zero(User.currencyUnit)
        // A missing or empty item list counts as a mismatch, so such a sale can only be refunded
        // in full.
        if (pItems == null || pItems.isEmpty()) {
            return true
        }
        // Need to calculate with full precision to avoid rounding issues, then round when
        // comparing to sale totals
        var subTotal = Money.zero(User.currencyUnit)
        var tax = BigMoney.zero(User.currencyUnit)
        // Starts from zero, before any per-item amounts.
        var surchargeTotal =
            BigMoney.zero(User.currencyUnit)
        var discount = BigMoney.zero(User.currencyUnit)
        // Items whose refundableQuantity is null add nothing to any of the four totals.
        for (item in pItems) {
            val amount = item.amount
            val taxRate = item.taxRate
            val surchargeRate = item.surchargeRate
            val cashDiscountRate = item.cashDiscountRate
            val qty = item.refundableQuantity
            // Amount times a whole quantity stays a Money at currency scale, so subTotal is
            // compared exactly, without rounding.
            val refundSubTotal = if (qty != null) amount.multipliedBy(qty.toLong()) else null
            if (sale.saveWithCashCalculationType === SaveWithCashCalculationType.WITHOUT_TAX) {
                if (refundSubTotal != null) {
                    //add up taxes etc.
                    val surch = refundSubTotal.toBigMoney().multipliedBy(surchargeRate)
                    val cDiscount = refundSubTotal.toBigMoney().multipliedBy(cashDiscountRate)
                    val t =
                        refundSubTotal.toBigMoney().plus(surch).minus(cDiscount).multipliedBy(taxRate)
                    subTotal = subTotal.plus(refundSubTotal)
                    tax = tax.plus(t)
                    surchargeTotal = surchargeTotal.plus(surch)
                    discount = discount.plus(cDiscount)
                }
            } else {
                if (refundSubTotal != null) {
                    // Here tax is on the plain subtotal and surcharge on subtotal plus tax: 20.00
                    // at tax 0.08 gives 1.60, and surcharge 0.03 on 21.60 gives 0.648, rounded to
                    // 0.65. No discount accumulates in this branch, so the discount check passes
                    // only when the sale's discountAmount is zero.
                    val t = refundSubTotal.toBigMoney().multipliedBy(taxRate)
                    val s = refundSubTotal.toBigMoney().plus(t).multipliedBy(surchargeRate)
                    subTotal = subTotal.plus(refundSubTotal)
                    tax = tax.plus(t)
                    surchargeTotal = surchargeTotal.plus(s)
                }
            }
        }
        // Need to round tax, surcharge, and discount in order to compare to sale values
        val roundedTax = tax.toMoney(RoundingMode.HALF_UP)
        val roundedSurcharge = surchargeTotal.toMoney(RoundingMode.HALF_UP)
        val roundedDiscount = discount.toMoney(RoundingMode.HALF_UP)
        // A difference of even one minor unit in any of the four totals sends the whole refund
        // down the full-amount path.
        val subTotalMatch = subTotal == sale.refundableSubTotalAmount
        val taxMatch = roundedTax == sale.refundableTaxAmount
        val surchargeMatch = roundedSurcharge == sale.refundableSurcharge
        val discountMatch = roundedDiscount == sale.discountAmount
        return !(subTotalMatch && taxMatch && surchargeMatch && discountMatch)
    }

    /**
     * Runs after every change to the checked rows. It retitles from the collected refund, then
     * refreshes Next, and notifyDataSetChanged makes the visible rows rebind.
     */
    private fun refreshTotals() {
        val list = (adapter as ItemAdapter?)?.collectRefund(itemList)
        if (list != null) {
            updateTitle(list)
        }
        updateNextButtonState()
        adapter?.notifyDataSetChanged()
    }

    private fun updateNextButtonState() {
        val transaction = RefundRevisionManager.getInstance().getCurrentRefund()
        // Next stays disabled while the manager's current refund has a zero grand total.
        nextButton?.isEnabled = !transaction.calculateGrandTotal().isZero()
    }

    private fun updateTitle(transaction: Refund) {
        val zeroAmt = Money.zero(User.currencyUnit)
        val payment = transaction.firstPayment
        // The title shows the refund's first payment amount, or zero when it has no payment.
        val amt = if (payment != null) payment.amount else zeroAmt
        val amountText = CurrencyUtil.formatForUser(amt)
        val format = if (amountFormat != null) {
            String.format(
                amountFormat!!,
                amountText
            )
        } else {
            null
        }
        // apply returns the toolbar, so the action-bar fallback runs only when the activity has no
        // extended_toolbar view.
        requireActivity().findViewById<Toolbar?>(R.id.extended_toolbar)?.apply {
            title = format
        } ?: run {
            (activity as AppCompatActivity?)?.supportActionBar?.setTitle(format)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        amountFormat = resources.getString(R.string.Issue_Refund_AMOUNT)
        // Recreation restores the saved marker; a fresh start records the current revision id
        // instead. A saved state lacking the key leaves the marker null.
        if (savedInstanceState != null && savedInstanceState.containsKey("REVISION_MARKED_ID")) {
            revisionMarker = savedInstanceState.getParcelable("REVISION_MARKED_ID")
        } else if (savedInstanceState == null) {
            // Create a revisionMarker to note that this may cause a revision.  We will
            // release it in onCreateView
            val revisionId = RefundRevisionManager.getInstance().currentRevisionId
            revisionMarker = HistoryRevisionMarker(revisionId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.history_refund_items_frag, container, false)
        revisionMarker?.releaseRevision()
        val refund = RefundRevisionManager.getInstance().getCurrentRefund()
        fullRefund = hasAmountMismatch(refund)

        // Add a logging event to report if this is a full refund or a partial refund.  Any full
        // refund will be of an amount that cannot be refunded with line items for reasons
        // described above.
        val parameters = Bundle()
        // The logged value is true for a full-amount refund and false for a line-item one.
        parameters.putBoolean("value", fullRefund)
        FirebaseSanitizer.logEvent("Refund_Simple", parameters)
        nextButton = view.findViewById(R.id.next_button)
        nextButton?.setOnClickListener(this)
        cancelButton = view.findViewById(com.midavo.mobile.miura.R.id.cancel_button)
        cancelButton?.setOnClickListener(this)
        itemList = view.findViewById(android.R.id.list)
        if (fullRefund) {
            adapter = FullRefundItemAdapter(
                requireActivity(),
                refund
            )
            // Next's enabled state follows the adapter's isReadOnly. The refund is switched to its
            // full amount and pushed as a revision right away, so later steps read it from the
            // manager.
            nextButton?.isEnabled = (adapter as FullRefundItemAdapter).isReadOnly()
            // go ahead and perform a fullRefund right now
            refund.refundFullAmount()
            // Push this into the revisionManager
            RefundRevisionManager.getInstance().pushRevision(refund)
        } else {
            adapter = ItemAdapter(requireActivity(), refund)
            // The ListView tracks checked positions itself; the click listener copies that state
            // onto the row's item_checkbox before recomputing totals.
            itemList?.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
            // Special handling is needed on the ListView in order to trigger the transaction
            // update functionality
            itemList?.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val checked = itemList?.isItemChecked(position)
                    val box = view.findViewById<View>(R.id.item_checkbox) as CheckBox
                    box.isChecked = checked == true
                    refreshTotals()
                }
        }
        // The select-all/none header is added only for checkable adapters, and it is not
        // selectable so tapping it toggles nothing. It still shifts every list position by one,
        // which setAllItemsChecked allows for.
        if (adapter != null && adapter!!.isCheckable()) {
            val header = inflater.inflate(
                R.layout.history_refund_item_header,
                itemList, false
            )
            selectAllButton = header.findViewById(R.id.selectAll)
            selectAllButton?.setOnClickListener(this)
            selectNoneButton = header.findViewById(R.id.selectNone)
            selectNoneButton?.setOnClickListener(this)
            itemList?.addHeaderView(header, null, false)
        }
        // Header views are added before the adapter is set, since older ListView versions reject
        // addHeaderView afterwards.
        itemList?.adapter = adapter
        updateTitle(refund)
        return view
    }

    private fun setAllItemsChecked(checked: Boolean) {
        val base = itemList?.headerViewsCount ?: 0
        val count = itemList?.count ?: 0
        // Positions run from past the headers up to count, which includes the headers. i - 1 turns
        // a position into an adapter index for the one header added in onCreateView; disabled
        // items keep their current state.
        for (i in base until count) {
            val item = adapter?.getItem(i - 1)
            if (item != null && !item.isDisabled) {
                itemList?.setItemChecked(i, checked)
            }
        }
        refreshTotals()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (revisionMarker != null) {
            outState.putParcelable("REVISION_MARKED_ID", revisionMarker)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // ListView restores its checked positions while state is being restored, so totals and the
        // title are recomputed from them on the line-item path only.
        if (adapter is ItemAdapter) {
            refreshTotals()
        }
    }

    /**
     * For HistoryActivity this step never reports unsaved changes or emptiness, and close has
     * nothing to release.
     */
    override fun hasPendingChanges(): Boolean {
        return false
    }

    override fun close() {

    }

    override fun isEmpty(): Boolean = false

    override fun onClick(view: View) {
        val mActivity = requireActivity() as HistoryActivity
        // Buttons are told apart by identity against the views stored in onCreateView.
        if (view === nextButton) {
            mActivity.addFragment(
                HistoryRefundReasonFrag(),
                "HistoryRefundReasonFrag",
                true
            )
        } else if (view === cancelButton) {
            mActivity.cancelRefund()
        } else if (view === selectAllButton) {
            setAllItemsChecked(true)
        } else if (view === selectNoneButton) {
            setAllItemsChecked(false)
        }
    }

    companion object {}

    /**
     * Base for both refund adapters. The default getItem returns null, so setAllItemsChecked skips
     * every row unless a subclass overrides it.
     */
    abstract class RefundItemAdapter : BaseAdapter() {
        override fun getItem(position: Int): RefundListItem? {
            return null
        }

        abstract fun isCheckable(): Boolean

        open fun hasMultipleUnlockedItems(): Boolean = false

        override fun getItemId(position: Int): Long {
            return 0
        }

    }
}
