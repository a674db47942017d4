/*
 * Shows the items of the refund currently held by RefundRevisionManager and lets the user choose
 * which to refund, or forces a full refund when the sale's stored refundable totals cannot be
 * rebuilt from its items. onCreateView runs hasAmountMismatch and then picks the adapter:
 * FullRefundItemAdapter, with the refund set to its full amount and pushed as a new revision, or
 * ItemAdapter with a multiple-choice ListView. Row clicks and the select-all and select-none
 * header buttons all end in refreshSelection, which rebuilds the refund from the checked rows and
 * updates the toolbar title and the Next button. Next opens TransactionRefundReasonFrag and Cancel
 * clears the fragment stack. A HistoryRevisionMarker is kept across saved instance state and
 * released each time the view is created.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryRevisionMarker
import com.midavo.mobile.aprivapay.history.ItemAdapter
import com.midavo.mobile.aprivapay.history.refund.FullRefundItemAdapter
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundItemsFrag
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapayplus.R

import java.math.BigDecimal
import java.math.RoundingMode

import org.joda.money.BigMoney
import org.joda.money.Money

class TransactionRefundItemsFrag : Fragment(), View.OnClickListener, HistoryActivity.DetailContent {
    private var nextButton: TextView? = null
    private var cancelButton: TextView? = null
    private var selectAllButton: View? = null
    private var selectNoneButton: View? = null
    private var itemList: ListView? = null
    private var revisionMarker: HistoryRevisionMarker? = null
    /**
     * Loaded in onCreate; while it is null, updateToolbarTitle sets a null title instead of
     * formatting the amount.
     */
    private var amountTitleFormat: String? = null
    private lateinit var toolbar: Toolbar
    /**
     * Holds a FullRefundItemAdapter or an ItemAdapter, chosen in onCreateView from the result of
     * hasAmountMismatch.
     */
    private var itemAdapter: HistoryRefundItemsFrag.RefundItemAdapter? = null
    /**
     * If there's an amount mismatch, we make this a "full refund" situation instead of allowing them to select partial
     * items.
     */
    private var fullRefund = false

    override val isBusy: Boolean
        /**
         * @return always false.
         */
        get() = false

    override fun close() {
        // noop
    }

    /**
     * If we're in this fragment, we'll always have a refund in progress, don't return me as an empty fragment.
     *
     * @return false
     */
    override fun isEmpty(): Boolean = false

    /**
     * Rebuilds subtotal, tax, surcharge and cash discount from each item's unit amount times its
     * refundable quantity, then compares them with the sale's refundable totals; it returns true
     * when any of the four differs or when there are no payment items.
     */
    private fun hasAmountMismatch(refund: Refund): Boolean {
        val sale = refund.sale
        val paymentItems = sale.paymentItems as List<PaymentItem>?
        val tipAmount = sale.tip ?: Money.zero(User.currencyUnit)

        // No payment items to compare against, so treat it as a mismatch.
        if (paymentItems.isNullOrEmpty()) {
            return true
        }
        // The subtotal stays a Money because Money times a whole quantity is exact; the other
        // totals are BigMoney so that unrounded products add up and are rounded only once, after
        // the loop.
        var transSubAmount: Money = Money.zero(User.currencyUnit)
        var transTaxAmount = BigMoney.zero(User.currencyUnit)
        // The tip is not part of the refundable surcharge, so the charge total starts at zero.
        var transChargeAmount = BigMoney.zero(User.currencyUnit)
        var transCashDiscountAmount = BigMoney.zero(User.currencyUnit)
        for (eachItem: PaymentItem in paymentItems) {
            val itemAmount: Money = eachItem.amount
            val itemTaxRate: BigDecimal = eachItem.taxRate
            val itemSurchargeRate: BigDecimal = eachItem.surchargeRate
            val itemDiscountRate: BigDecimal = eachItem.cashDiscountRate
            // To refund the item, it must have the quantity available to return.
            val availableMount: Int? = eachItem.refundableQuantity
            // Example: a unit amount of 2.50 with 3 refundable gives 7.50.
            val aChargableAmount: Money? =
                if (availableMount != null) itemAmount.multipliedBy(availableMount.toLong()) else null

            // WITHOUT_TAX taxes the amount after surcharge and discount. Example: 10.00 with
            // surcharge rate 0.03, discount rate 0.04 and tax rate 0.1 gives surcharge 0.30,
            // discount 0.40 and tax (10.00 + 0.30 - 0.40) x 0.1 = 0.99.
            if (sale.saveWithCashCalculationType
                === SaveWithCashCalculationType.WITHOUT_TAX
            ) {
                if (aChargableAmount != null) {
                    val itemCashDiscountAmount: BigMoney = aChargableAmount.toBigMoney().multipliedBy(itemDiscountRate)
                    val itemSurchargeAmount: BigMoney = aChargableAmount.toBigMoney().multipliedBy(itemSurchargeRate)
                    val itemTaxAmount: BigMoney = aChargableAmount.toBigMoney().plus(itemSurchargeAmount)
                        .minus(itemCashDiscountAmount).multipliedBy(itemTaxRate)

                    transSubAmount = transSubAmount.plus(aChargableAmount)
                    transTaxAmount = transTaxAmount.plus(itemTaxAmount)
                    transChargeAmount = transChargeAmount.plus(itemSurchargeAmount)
                    transCashDiscountAmount = transCashDiscountAmount.plus(itemCashDiscountAmount)
                }
            } else {
                // Otherwise tax is taken on the bare amount and surcharge on amount plus tax.
                // Example: 10.00 at tax rate 0.1 gives 1.00, then 11.00 x 0.03 gives surcharge
                // 0.33. The discount total is not added here and stays zero.
                if (aChargableAmount != null) {
                    val itemTaxAmount: BigMoney = aChargableAmount.toBigMoney().multipliedBy(itemTaxRate)
                    val itemSurchargeAmount: BigMoney = aChargableAmount.toBigMoney().plus(itemTaxAmount)
                        .multipliedBy(itemSurchargeRate)

                    transSubAmount = transSubAmount.plus(aChargableAmount)
                    transTaxAmount = transTaxAmount.plus(itemTaxAmount)
                    transChargeAmount = transChargeAmount.plus(itemSurchargeAmount)
                }
            }
        }
        //Rounding values to the currency scale
        val roundedTaxValue: Money = transTaxAmount.toMoney(RoundingMode.HALF_UP)
        val roundedSurchargeAmount: Money = transChargeAmount.toMoney(RoundingMode.HALF_UP)
        val roundedDiscountAmount: Money = transCashDiscountAmount.toMoney(RoundingMode.HALF_UP)

        val isEqualSubTotal: Boolean =
            transSubAmount == sale.refundableSubTotalAmount
        val isEqualTaxAmount: Boolean =
            roundedTaxValue == sale.refundableTaxAmount
        val isEqualSurchargeRate: Boolean =
            roundedSurchargeAmount == sale.refundableSurcharge
        // Compared with the sale's discountAmount, not a refundable discount field.
        val isEqualDiscount: Boolean =
            roundedDiscountAmount == sale.discountAmount
        // A true result makes onCreateView switch to the full-refund adapter.
        return !(isEqualSubTotal && isEqualTaxAmount && isEqualSurchargeRate && isEqualDiscount)
    }

    /**
     * Delegates to [Fragment#onOptionsItemSelected].
     *
     * @param item incoming event.
     * @return true if consumed.
     */
    private fun onToolbarItemSelected(item: MenuItem): Boolean = onOptionsItemSelected(item)

    /**
     * Selecting an item in the list toggles the item selection.
     *
     * @param parent   incoming selected view.
     * @param view     view associated.
     * @param position list index.
     * @param id       row id.
     */
    private fun onItemClicked(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // read the default list to determine the state.
        val checked = if (itemList != null) itemList!!.isItemChecked(position) else false
        // manually set the checkbox to the default list state.
        val checkBox = view.findViewById<View>(R.id.item_checkbox) as CheckBox
        // The ListView has already toggled its own checked state for this position, so the row
        // checkbox is copied from it rather than toggled.
        checkBox.setChecked(checked)
        refreshSelection()
    }

    /**
     * Contains the logic to update the client UI based on selection mode and what has been selected.
     */
    private fun refreshSelection() {
        // The adapter builds a refund from the ListView's checked positions, and the title is
        // updated only when it returns one.
        val sale = (itemAdapter as ItemAdapter?)?.collectRefund(itemList)
        if (sale != null) {
            updateToolbarTitle(sale)
        }
        // Refreshed after the refund is collected, so the button reflects the new selection.
        updateNextButtonState()
        // Redraws the rows so that their checkboxes match the list's checked state.
        itemAdapter?.notifyDataSetChanged()
    }

    private fun updateNextButtonState() {
        // Reads the manager's current refund, not the one just collected, and enables Next only
        // when its grand total is non-zero.
        val refund = RefundRevisionManager.getInstance().getCurrentRefund()
        nextButton?.setEnabled(!refund.calculateGrandTotal().isZero())
    }

    private fun updateToolbarTitle(sale: Refund) {
        val defaultAmount = Money.zero(User.currencyUnit)
        val payment = sale.firstPayment
        // A refund with no first payment shows a zero amount in the user's currency.
        val totalDue = CurrencyUtil.formatForUser(if (payment != null) payment.amount else defaultAmount)
        toolbar.setTitle(if (amountTitleFormat != null) String.format(amountTitleFormat!!, totalDue) else null)
    }

    /**
     * Updates the data model and resulting view with all items in the list being either checked or unchecked.
     *
     * @param checked if true, list state set to checked mode, otherwise unchecked.
     */
    private fun setAllItemsChecked(checked: Boolean) {
        // List positions include the header views, so the loop starts after them. The adapter is
        // read at i - 1; with one header and three items, i runs from 1 to 3 and reads adapter
        // items 0 to 2.
        val count = if (itemList != null) itemList!!.headerViewsCount else 0
        val listSize = if (itemList != null) itemList!!.count else null
        if (listSize != null) {
            var i = count
            while (i < listSize) {
                val item = itemAdapter?.getItem(i - 1)
                // Disabled items keep their current checked state, whether selecting all or none.
                if (item != null && !item.isDisabled) {
                    itemList?.setItemChecked(i, checked)
                }
                i++
            }
        }
        // One refresh after the whole loop updates the title and Next button once for the batch.
        refreshSelection()
    }

    /**
     * Buttons are matched by identity against the stored views; select-all and select-none exist
     * only when a header was added.
     */
    override fun onClick(view: View) {
        val activity: FragmentActivity = requireActivity()
        if (view === nextButton) {
            // go to transaction refund reason screen
            if (activity is DigitalInvoicesActivity) {
                // Navigation happens only inside DigitalInvoicesActivity; any other host ignores
                // Next and Cancel.
                activity.addFragmentSimple(
                    TransactionRefundReasonFrag(),
                    "TransactionRefundReasonFrag"
                )
            }
        } else if (view === cancelButton) {
            if (activity is DigitalInvoicesActivity) {
                activity.clearFragmentStack()
            }
        } else if (view === selectAllButton) {
            setAllItemsChecked(true)
        } else if (view === selectNoneButton) {
            setAllItemsChecked(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so the format is ready before the first updateToolbarTitle in onCreateView.
        amountTitleFormat = getResources().getString(R.string.Issue_Refund_AMOUNT)
        // A restored bundle reuses its saved marker. A fresh start marks the manager's current
        // revision id. A restored bundle without the key leaves the marker null.
        if (savedInstanceState != null && savedInstanceState.containsKey("REVISION_MARKED_ID")) {
            revisionMarker =
                savedInstanceState.getParcelable("REVISION_MARKED_ID")
        } else if (savedInstanceState == null) {
            revisionMarker = HistoryRevisionMarker(RefundRevisionManager.getInstance().currentRevisionId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val result = inflater.inflate(R.layout.transaction_refund_items_frag, container, false)
        toolbar = result.findViewById(R.id.detail_toolbar)
        val activity = getActivity() as DigitalInvoicesActivity
        activity.setupToolbarMenuListener(toolbar, 0) { item -> onToolbarItemSelected(item) }
        // Runs each time the view is created, including on returning to this screen from the back
        // stack.
        if (revisionMarker != null) {
            revisionMarker!!.releaseRevision()
        }

        val refund = RefundRevisionManager.getInstance().getCurrentRefund()
        // Worked out again on every view creation from the manager's current refund.
        fullRefund = hasAmountMismatch(refund)
        nextButton = result.findViewById(R.id.next_button)
        nextButton?.setOnClickListener(this)
        // The cancel button's id comes from a different R class than the rest of the layout.
        cancelButton = result.findViewById(com.midavo.mobile.miura.R.id.cancel_button)
        cancelButton?.setOnClickListener(this)
        itemList = result.findViewById(android.R.id.list)

        if (fullRefund) {
            val adapter = FullRefundItemAdapter(this.requireActivity(), refund)
            // Whether Next starts enabled depends on the adapter's read-only flag, not on a
            // selection.
            nextButton?.setEnabled(adapter.isReadOnly())
            itemAdapter = adapter
            // The refund is set to its full amount and then pushed, so later screens read the
            // full-refund revision from the manager.
            refund.refundFullAmount()

            RefundRevisionManager.getInstance().pushRevision(refund)
        } else {
            itemAdapter = ItemAdapter(this.requireActivity(), refund)
            // Multiple-choice mode makes the ListView keep the checked positions that
            // onItemClicked reads and that the adapter collects from.
            itemList?.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE)
            itemList?.setOnItemClickListener { parent, view, position, id ->
                this@TransactionRefundItemsFrag.onItemClicked(parent, view, position, id)
            }
        }

        // The header with select-all and select-none is added before setAdapter, which older
        // ListView versions require.
        if (itemAdapter?.isCheckable() == true) {
            // NOTE: its up to the item adapter to tell us if a header should be present.
            // add a header to the item list

            // Setup UI elements into the header
            val header = inflater.inflate(R.layout.history_refund_item_header, itemList, false)

            selectAllButton = header.findViewById(R.id.selectAll)
            selectAllButton?.setOnClickListener(this)

            selectNoneButton = header.findViewById(R.id.selectNone)
            selectNoneButton?.setOnClickListener(this)

            // headerView, data, isSelectable
            itemList?.addHeaderView(header, null, false)
        }
        itemList?.setAdapter(itemAdapter)
        // Sets the first title from the manager's refund; later updates come from the collected
        // refund.
        updateToolbarTitle(refund)
        return result
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (revisionMarker != null) {
            // Saved so that a recreated fragment releases the same revision in onCreateView.
            outState.putParcelable("REVISION_MARKED_ID", revisionMarker)
        }
    }

    /**
     * By now the ListView has restored its checked positions, so refreshSelection brings the title
     * and Next button in line with them; only the selectable adapter takes part.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (itemAdapter is ItemAdapter) {
            refreshSelection()
        }
    }

    companion object
}
