/*
 * Builds a fixed, read-only list of the amounts a full sale refund returns, for display in a
 * ListView. The constructor reads the refund's sale once. It always adds a subtotal row, then adds
 * tip, surcharge, cash-discount and tax rows only when each applies. getView binds these rows into
 * recycled item views. No row can be checked or tapped, and isReadOnly reports whether the sale's
 * net amount was non-zero.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R

/**
 * Refund items list adapter for full sale refund
 */

class FullRefundItemAdapter(context: Context, refund: Refund) : HistoryRefundItemsFrag.RefundItemAdapter() {

    /**
     * True when the sale's net amount is non-zero; the same zero test supplies the flag passed as
     * each row's third constructor argument.
     */
    private val readOnly: Boolean
    private val inflater: LayoutInflater
    private val items = ArrayList<RefundListItem>()

    override fun isCheckable(): Boolean = false

    init {
        val enabled = refund.sale.netAmount.isZero()
        readOnly = !enabled

        inflater = LayoutInflater.from(context)
        val sale = refund.sale

        items.add(RefundListItem(context.getString(R.string.Subtotal), sale.refundableSubTotalAmount, enabled, null))

        if (sale.tip.isPositive) {
            items.add(RefundListItem(context.getString(R.string.Tip), sale.refundableTipAmount, enabled, null))
        }

        if (sale.surcharge.isPositive) {
            items.add(RefundListItem(context.getString(R.string.Surcharge), sale.refundableSurcharge, enabled, null))
        }

        if (sale.cashDiscount.isPositive) {
            // The discount row shows the negated discount amount, so a 2.00 discount appears as
            // -2.00 in the list.
            items.add(RefundListItem(context.getString(R.string.Cash_Discount), sale.discountAmount.negated(), enabled, null))
        }

        // The tax row is always built but only listed when the brand supports tax, so a non-tax
        // brand shows no tax row at all.
        val taxItem = RefundListItem(BrandUtil.getTaxResString(), sale.refundableTaxAmount, enabled, null)
        if(BrandUtil.isTaxSupported()) {
            items.add(taxItem)
        }
    }
    override fun getItem(position: Int): RefundListItem {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.history_refund_item_view, parent, false)
        }

        val item = getItem(position)
        val text = item.name
        val value = item.value
        val disabled = item.isDisabled
        val tag = item.tag

        val titleView = view!!.findViewById<TextView>(com.midavo.mobile.miura.R.id.title)
        val priceView = view.findViewById<CurrencyTextView>(R.id.price)

        titleView.text = text
        priceView.value = value

        view.tag = tag

        val cb = view.findViewById<CheckBox>(R.id.item_checkbox)
        // The ListView's checked positions include header views, so the row position is offset by
        // headerViewsCount; with one header, row 0 reads its checked state at index 1.
        cb.isChecked = (parent as ListView).isItemChecked(position + parent.headerViewsCount)
        // Will hide the view, but still take up the same layout space.
        cb.visibility = View.INVISIBLE

        if (disabled) {
            priceView.isEnabled = false
            titleView.isEnabled = false
        } else {
            priceView.isEnabled = true
            titleView.isEnabled = true
        }

        return view
    }

    /**
     * Every row reports itself disabled, so the ListView treats no row as clickable or selectable.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    fun isReadOnly(): Boolean {
        return this.readOnly
    }
}
