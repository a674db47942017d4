/*
 * Renders one sale-cart row as an item line, a subtotal, a tip or a tax total, all written into
 * the same five cached child views. The constructor picks one of two layouts by host context and
 * looks the views up once. The public setters only rewrite those views, and each one leaves any
 * view it does not touch as an earlier call left it.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.adapters.SaleCartAdapter
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.QuickItemTextHelper
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapayplus.R

import org.joda.money.Money

class SaleHomeCartItemView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * These are set once in init. The title id comes from the miura library's R class, not the
     * app's, so both layouts must define it.
     */
    private val titleView: TextView
    private val quickItemNameView: TextView
    private val descriptionView: TextView
    private val quantityView: TextView
    private val priceView: CurrencyTextView

    init {
        val inflater = LayoutInflater.from(context)
        // A SaleActivity host gets the internal layout. Any other context, including null, gets
        // the external layout.
        if (context is SaleActivity) {
            inflater.inflate(R.layout.sale_home_cart_item_widget, this, true)
        } else {
            inflater.inflate(R.layout.sale_home_cart_item_widget_external, this, true)
        }

        titleView = findViewById(com.midavo.mobile.miura.R.id.title)
        quickItemNameView = findViewById(R.id.quickItemName)
        descriptionView = findViewById(R.id.description)
        quantityView = findViewById(R.id.quantity)
        priceView = findViewById(R.id.price)
    }

    /**
     * Builds one line per rate, with the list reversed so the last rate prints first. Each rate is
     * multiplied by SaleCartAdapter.HundredNum, fixed at four decimals and stripped of trailing
     * zeros before filling Tax_VALUE. An empty list gives an empty string.
     */
    private fun formatTaxNames(salesTaxRateInfo: List<SalesTaxRateInfo>): String {
        val taxValueFormat = Application.instance.getString(R.string.Tax_VALUE)
        return salesTaxRateInfo.reversed().joinToString("\n") {
            val taxValue = it.rate.times(SaleCartAdapter.HundredNum).setScale(4)
            String.format(
                taxValueFormat, it.rateName, TextUtil.stripTrailingZeros(taxValue.toString())
            )
        }
    }

    fun showTotalWithTaxes(
        amount: Money,
        info: List<SalesTaxRateInfo>,
    ) {
        titleView.text = BrandUtil.getTaxLabel()
        titleView.setTypeface(null, Typeface.BOLD)
        priceView.setValue(amount)
        val taxNames = formatTaxNames(info)
        // This is empty only when info is empty, and then the description is hidden.
        if (!TextUtils.isEmpty(taxNames)) {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = taxNames
        } else {
            descriptionView.text = ""
            descriptionView.visibility = View.GONE
        }
        quantityView.visibility = View.INVISIBLE
    }

    fun setInventoryItem(paymentItem: PaymentItem) {
        // Only tax-exempt items with no price override are checked for the quick-item prefix. The
        // prefix goes in the title and the stripped remainder in quickItemNameView.
        if (paymentItem.taxExempt && !paymentItem.priceOverridden) {
            val itemName = QuickItemTextHelper.stripPrefix(paymentItem.title)
            if (!TextUtils.isEmpty(itemName)) {
                titleView.text = QuickItemTextHelper.getQuickItemPrefix()
                quickItemNameView.text = itemName
            } else {
                // an item without the quick-item prefix (an inventory item, or a bare quick item) shows its own title
                titleView.text = paymentItem.title
                quickItemNameView.text = ""
            }
        } else {
            quickItemNameView.text = ""
            titleView.text = paymentItem.title
        }
        if (!TextUtils.isEmpty(paymentItem.description)) {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = paymentItem.description
        } else {
            descriptionView.text = ""
            descriptionView.visibility = View.GONE
        }
        quantityView.text = paymentItem.quantity.toString()
        // The row shows the line total, which is the unit amount times the quantity. For example,
        // 2.50 with quantity 3 shows 7.50.
        priceView.setValue(paymentItem.amount.multipliedBy(paymentItem.quantity.toLong()))
    }

    fun setSubtotal(subtotal: Money?) {
        titleView.setText(R.string.Subtotal)
        titleView.setTypeface(null, Typeface.BOLD)
        priceView.setValue(subtotal)
        descriptionView.visibility = View.GONE
        // INVISIBLE, not GONE, keeps the quantity column's space, so prices stay aligned with item
        // rows. This matches setTip and showTotalWithTaxes.
        quantityView.visibility = View.INVISIBLE
    }

    fun setTip(tipAmount: Money?) {
        titleView.setText(R.string.Tip)
        titleView.setTypeface(null, Typeface.BOLD)
        priceView.setValue(tipAmount)
        descriptionView.visibility = View.GONE
        quantityView.visibility = View.INVISIBLE
    }
}
