/*
 * Builds the list of refundable rows for a sale and turns the rows a user checks into a
 * recalculated refund. The init block expands each payment item into one row per unit, marks the
 * units past the refundable quantity as disabled, and then appends tip, surcharge, cash discount
 * and tax rows. getView binds each row and copies the ListView's checked state into the row
 * checkbox. collectRefund counts the checked rows per payment-item uid tag, writes those counts as
 * quantities onto the current revision from RefundRevisionManager, recalculates and pushes it,
 * then refreshes the surcharge, discount and tax row values.
 */
package com.midavo.mobile.aprivapay.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.history.refund.HistoryRefundItemsFrag
import com.midavo.mobile.aprivapay.history.refund.RefundListItem
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money
import java.util.ArrayList
import java.util.HashMap

class ItemAdapter(context: Context, refund: Refund) : HistoryRefundItemsFrag.RefundItemAdapter() {
    companion object {}

    /**
     * Row order is payment units first, then tip, surcharge, discount and tax, so an index here
     * plus the ListView header count gives the ListView position.
     */
    private val items = ArrayList<RefundListItem>()
    private val inflater: LayoutInflater?
    private val surchargeItem: RefundListItem?
    private val discountItem: RefundListItem?
    private val taxItem: RefundListItem?

    private fun countUnlockedItems(): Int {
        // Counts every row whose isDisabled is false, including the tip and summary rows.
        var count = 0
        for (refundItem in items) {
            if (!refundItem.isDisabled) {
                count++
            }
        }
        return count
    }

    private fun updateDiscount(discount: Money) {
        // Changes the shared row object in place, which also holds when the discount row was never
        // added to items.
        discountItem?.value = discount
    }

    private fun updateSurcharge(surcharge: Money) {
        surchargeItem?.value = surcharge
    }

    private fun updateTax(tax: Money) {
        taxItem?.value = tax
    }

    override fun getItem(i: Int): RefundListItem {
        return items[i]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(i: Int): Long {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View? {
        var view = view
        val name: String?
        var value: Money
        val isLocked: Boolean
        val info: String?
        var rowLabel: TextView? = null
        if (view == null) {
            // A recycled view is reused as is; only a null view is inflated.
            view = inflater?.inflate(R.layout.history_refund_item_view, parent, false)
        }
        val item = getItem(i)
        name = item.name
        value = item.value
        isLocked = item.isDisabled
        info = item.tag
        if (view != null) {
            // The title id comes from the separate com.midavo.mobile.miura R class, not this
            // module's.
            rowLabel = view.findViewById(com.midavo.mobile.miura.R.id.title)
        }
        if (view != null) {
            val rowValue = view.findViewById<View>(R.id.price) as CurrencyTextView
            rowLabel?.text = name
            rowValue.setValue(value)
            view.tag = info

            //Set the ListView checkbox
            val cb = view.findViewById<View>(R.id.item_checkbox) as CheckBox
            val list = parent as ListView
            // ListView positions count header views, so with one header, row 0 is read from list
            // position 1.
            val checked = list.isItemChecked(i + list.headerViewsCount)
            cb.isChecked = checked
            // Locked rows still show their name and price, but greyed out.
            if (!isLocked) {
                rowValue.isEnabled = true
                rowLabel?.isEnabled = true
            } else {
                rowValue.isEnabled = false
                rowLabel?.isEnabled = false
            }
            //Is item enabled?
            cb.visibility = if (!isEnabled(i)) View.INVISIBLE else View.VISIBLE
        }
        return view
    }

    override fun isCheckable(): Boolean = true

    override fun hasMultipleUnlockedItems(): Boolean {
        // True only with two or more unlocked rows.
        if (countUnlockedItems() > 1) {
            return true
        }
        return false //return true if more than 1 item is unlocked
    }

    override fun isEnabled(i: Int): Boolean {
        var isLabel = false
        val item = getItem(i)
        // The !== identity checks match the exact row objects created in init, not equal copies.
        if (!getItem(i).isDisabled //Not locked and is not any of the following labels
            && item !== taxItem && item !== surchargeItem && item !== discountItem
        ) {
            isLabel = true
        }
        return isLabel
    }

    /**
     * This method get the list of active items to compute the refund.
     * It also takes care of updating the selectable list based on refund discount, surcharge,
     * tax, and tip.
     *
     * @return Refund
     */
    fun collectRefund(listView: ListView?): Refund {
        //get the list of items to refund
        val refundItems = HashMap<String, Int>() //We can use a Multimap to save some lines of code here
        var tipRefunded = false
        if (listView != null) {
            val offset = listView.headerViewsCount
            for (i in 0 until count) {
                val item = getItem(i)
                if (listView.isItemChecked(i + offset)) {
                    // Payment rows are tagged with their uid string and the others with "tip",
                    // "surcharge", "discount" or "tax"; tags that match no payment uid have no
                    // effect below.
                    val tag = item.tag as String
                    if (tag == "tip") {
                        tipRefunded = true
                    } else if (refundItems.containsKey(tag)) {
                        val count = refundItems[tag]
                        refundItems[tag] = count?.plus(1) ?: 0
                    } else {
                        refundItems[tag] = 1
                    }
                }
            }
        }
        //recalculates refund
        val revisionRefund = RefundRevisionManager.getInstance().getCurrentRefund()
        val payItems = revisionRefund.sale.paymentItems as List<PaymentItem>?
        if (payItems != null && payItems.size > 0) {
            for (item in payItems) {
                // Items with no checked row get quantity 0; a map of {A=2} sets item A to 2 and
                // every other item to 0.
                if (refundItems.containsKey(item.uid.toString())) {
                    val count = refundItems[item.uid.toString()]
                    item.quantity = count ?: 0
                } else {
                    item.quantity = 0
                }
            }
        }

        revisionRefund.setPaymentItems(payItems)
        // The tip is refunded as a whole, depending only on whether its row was checked.
        revisionRefund.recalculateRefund(tipRefunded)
        // Pushing the revision makes it the current refund that the next collectRefund call starts
        // from.
        RefundRevisionManager.getInstance().pushRevision(revisionRefund)
        //Need to update values
        var newValue: Money = revisionRefund.tax
        updateTax(newValue)
        newValue = revisionRefund.surcharge
        updateSurcharge(newValue)
        newValue = revisionRefund.cashDiscount
        // The cash discount is shown negated, as a deduction.
        newValue = newValue.negated()
        updateDiscount(newValue)
        return revisionRefund
    }

    init {
        inflater = LayoutInflater.from(context)
        val sale = refund.sale

        var count = 1
        for (transactionItem in sale.paymentItems as List<PaymentItem>) {
            val name = transactionItem.title
            val amount = transactionItem.amount
            count = transactionItem.quantity
            val guid = transactionItem.uid
            //get refund quantity and original Quantity
            val refundQty = transactionItem.originalQuantity
            val availableQty = transactionItem.refundableQuantity ?: 0

            // A nonzero originalQuantity overrides quantity as the row count; with
            // originalQuantity 3 and refundableQuantity 1, rows 0 to 2 are built and rows 1 and 2
            // are disabled because i >= 1.
            if ((refundQty ?: 0) != 0) count = refundQty ?: 0
            for (i in 0 until count) {
                items.add(RefundListItem(name, amount, i >= availableQty, guid.toString()))
            }
        }

        //Add Tip
        if (sale.tip.isPositive()) {
            val refundTipAvailable = sale.refundableTipAmount
            val disabled = refundTipAvailable.isZero()
            items.add(RefundListItem(context.getString(R.string.Tip), sale.tip, disabled, "tip"))
        }

        //Add Surcharge
        val surchargeTax = sale.netAmount
        val surchargeTaxDisabled = surchargeTax.isZero()
        val addedSurcharge = RefundListItem(context.getString(R.string.Surcharge), sale.refundableSurcharge, surchargeTaxDisabled, "surcharge")
        // The row is kept even when it isn't listed, so the update methods and isEnabled can still
        // refer to it.
        surchargeItem = addedSurcharge
        if (sale.surcharge.isPositive()) {
            items.add(addedSurcharge)
        }

        //Add Cash Discount
        val discountTax = sale.netAmount
        val discountTaxDisabled = discountTax.isZero()
        val addedCashDiscount = RefundListItem(context.getString(R.string.Cash_Discount), sale.discountAmount, discountTaxDisabled, "discount")
        discountItem = addedCashDiscount
        if (sale.cashDiscount.isPositive()) {
            items.add(addedCashDiscount)
        }

        //Add Tax line item
        val itemTax = sale.netAmount
        val itemTaxDisabled = itemTax.isZero()
        val addedTax = RefundListItem(BrandUtil.getTaxResString(), sale.refundableTaxAmount, itemTaxDisabled, "tax")
        taxItem = addedTax
        // The tax row object always exists, but it is listed only when the brand supports tax.
        if (BrandUtil.isTaxSupported())
            items.add(addedTax)
    }
}
