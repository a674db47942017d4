package com.midavo.mobile.aprivapay.sale.adapters

import android.text.TextUtils
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.midavo.mobile.aprivapay.base.recyclerview.BatchedSortedList
import com.midavo.mobile.aprivapay.base.recyclerview.DataBindingAdapter
import com.midavo.mobile.aprivapay.base.recyclerview.DataObjectComparator
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.databinding.CashDiscountListItemBinding
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartListItemBinding
import com.midavo.mobile.aprivapay.databinding.SaleHomeCartPaymentItemBinding
import com.midavo.mobile.aprivapay.databinding.SurchargeListItemBinding
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapayplus.R
import java.math.BigDecimal
import java.util.UUID
import org.joda.money.Money

/**
 * An [DataBindingAdapter] [RecyclerView.Adapter] implementation for Sale Cart items.
 *
 * This adapter accepts [AdapterItem] values to present in the [RecyclerView].
 */
class SaleCartAdapter(
    // The sale whose items are shown
    private var sale: Sale,
    /**
     * A boolean to indicate whether items should be clickable.
     *
     * This is used to indicate that action can be taken based on interaction with a payment item in the list or not.
     */
    private var clickable: Boolean,
    /**
     * A callback executed when the adapter's item list is emptied.
     */
    private val onCartEmpty: () -> Unit = {},
    /**
     * A callback executed when the rebuilt item list is not empty.
     */
    private val onCartNoLongerEmpty: () -> Unit = {},
    /**
     * A callback executed when a payment item is clicked.
     */
    private val onPaymentItemClicked: (UUID) -> Unit = {},
    /**
     * A callback executed when the surcharge or cash discount item is clicked.
     */
    private val onSaveWithCashClicked: () -> Unit = {},
) : DataBindingAdapter<DataBindingAdapter.DataBindingHolder<*>>() {
    /**
     * Adapter list item for use with [SaleCartAdapter].
     *
     * @property viewType The rank used to order this item among the non-payment items of the list.
     */
    sealed interface AdapterItem {
        val viewType: Int

        val id: String

        /**
         * Representation of a payment item to the [SaleCartAdapter].
         *
         * @property paymentItem The [PaymentItem] payment item value.
         * @property isClickable A boolean indicating whether the view should allow itself to be clicked upon by the user.
         */
        data class PaymentItem(val paymentItem: com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem, val isClickable: Boolean) : AdapterItem {
            override val viewType: Int = 0
            override val id: String
                get() = paymentItem.uid.toString()
        }

        /**
         * Representation of a subtotal amount to the [SaleCartAdapter].
         *
         * @property amount The subtotal [Money] amount.
         */
        data class Subtotal(val amount: Money) : AdapterItem {
            override val viewType = 1
            override val id: String = "SUBTOTAL"
        }
        data class Tax(val amount: Money, val info: List<SalesTaxRateInfo>) : AdapterItem {
            override val viewType = 5
            override val id: String = "TAX"
        }

        /**
         * Representation of a tip amount to the [SaleCartAdapter].
         *
         * @property amount The tip [Money] amount.
         */
        data class Tip(val amount: Money) : AdapterItem {
            override val viewType = 2
            override val id: String = "TIP"
        }

        /**
         * Representation of a surcharge amount to the [SaleCartAdapter].
         *
         * @property amount The surcharge [Money] amount.
         */
        data class Surcharge(val amount: Money, val isClickable: Boolean) : AdapterItem {
            override val viewType = 3
            override val id: String = "SURCHARGE"
        }

        /**
         * Representation of a cashDiscount amount to the [SaleCartAdapter].
         *
         * @property amount The cashDiscount [Money] amount.
         */
        data class CashDiscount(val amount: Money, val isClickable: Boolean) : AdapterItem {
            override val viewType = 4
            override val id: String = "CASH_DISCOUNT"
        }
    }

    /**
     * A Sale Cart item adapter list.
     */
    private val adapterItems: BatchedSortedList<AdapterItem>

    init {
        // Items are the same when their ids match. Two payment items are ordered by their
        // index in the sale's items, all other items by [AdapterItem.viewType].
        val adapterItemComparator = object : DataObjectComparator.BaseDataObjectComparator<AdapterItem>() {
            override fun areItemsTheSame(item1: AdapterItem, item2: AdapterItem): Boolean {
                return TextUtils.equals(item1.id, item2.id)
            }

            // Only the sort position matters here. Payment items carry viewType 0, so every
            // payment item sorts ahead of the other items. The rest follow by viewType: subtotal
            // (1), tip (2), surcharge (3), cash discount (4), then tax (5), which is last even
            // though it is added second.
            override fun compare(o1: AdapterItem, o2: AdapterItem): Int {
                return when {
                    o1 is AdapterItem.PaymentItem && o2 is AdapterItem.PaymentItem -> {
                        // The order is read from the current `sale` each time, so after setSale
                        // the new sale's item order decides the positions.
                        val paymentItems: List<Any?> = sale.paymentItems ?: listOf()
                        // indexOf gives -1 for an item not in the current sale, so such items sort
                        // before all found payment items. Two missing items compare as equal.
                        val o1Index = paymentItems.indexOf(o1.paymentItem)
                        val o2Index = paymentItems.indexOf(o2.paymentItem)

                        o1Index.compareTo(o2Index)
                    }

                    else -> o1.viewType.compareTo(o2.viewType)
                }
            }
        }

        adapterItems = BatchedSortedList<AdapterItem>(
            AdapterItem::class.java,
            SortedList.BatchedCallback(object : SortedListAdapterCallback<AdapterItem>(this@SaleCartAdapter) {
                override fun areItemsTheSame(item1: AdapterItem, item2: AdapterItem): Boolean {
                    return adapterItemComparator.areItemsTheSame(item1, item2)
                }

                override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
                    return adapterItemComparator.areContentsTheSame(oldItem, newItem)
                }

                override fun compare(o1: AdapterItem, o2: AdapterItem): Int {
                    return adapterItemComparator.compare(o1, o2)
                }
            }),
        )

        // This must stay after adapterItems is assigned, because rebuildItems writes into that
        // list and fires the adapter callbacks.
        rebuildItems()
    }

    /**
     * Rebuild the [adapterItems] given the [SaleCartAdapter.sale] payment items.
     */
    private fun rebuildItems() {
        val paymentItems = sale.paymentItems.filterIsInstance<com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem>()
        val adapterItems: MutableList<AdapterItem> = paymentItems.map { paymentItem ->
            AdapterItem.PaymentItem(paymentItem, this@SaleCartAdapter.clickable)
        }.toMutableList()

        // Summary rows are only added when there is at least one payment item. An empty sale
        // yields an empty list, so onCartEmpty fires.
        if (adapterItems.isNotEmpty()) {
            // Add a subtotal value into the adapter.
            val subtotal: Money = sale.subtotal
            adapterItems.add(
                AdapterItem.Subtotal(subtotal),
            )

            // Only add in tax if the locale supports taxes for the brand. If in UK, then only do it if the tax is not zero.
            if (BrandUtil.isTaxSupported() && (!BrandUtil.isUkLocale() || !sale.tax.isZero)) {
                val tax = sale.tax
                val taxInfo = sale.uniqueItems.filterIsInstance<SalesTaxRateInfo>()

                adapterItems.add(
                    AdapterItem.Tax(tax, taxInfo),
                )
            }

            val tip: Money? = sale.tip
            // A null or zero tip adds no row.
            if (tip != null && !tip.isZero) {
                adapterItems.add(
                    AdapterItem.Tip(tip),
                )
            }

            // keep surcharge visible if it is not zero or a non-zero surcharge config applies
            val surcharge: Money? = sale.surcharge
            // A zero surcharge still shows when hasSurcharge() holds, so the user can reach the
            // save-with-cash setting from it.
            if (surcharge != null && (!surcharge.isZero || hasSurcharge())) {
                adapterItems.add(
                    // surcharge should only appear as clickable if the payment items may be updated
                    AdapterItem.Surcharge(surcharge, clickable),
                )
            }

            // keep cash discount visible if it is not zero with a first payment, or a non-zero cash discount config applies
            val cashDiscount: Money? = sale.cashDiscount
            // `&&` binds tighter than `||`, so this reads as (non-zero and a first payment exists)
            // or a cash discount config applies. A zero discount with no config is never shown.
            if (cashDiscount != null && (!cashDiscount.isZero && sale.firstPayment != null || hasCashDiscount())) {
                adapterItems.add(
                    // cash discount should only appear as clickable if the payment items may be updated
                    AdapterItem.CashDiscount(cashDiscount.negated(), clickable),
                )
            }
        }

        // Notify listeners if the cart is empty or no longer empty depending on whether the payment item list is empty or non-empty.
        if (adapterItems.isNotEmpty()) {
            // replaceAll keeps items whose ids match and updates, inserts or removes the others.
            // Items with fixed ids such as "SUBTOTAL" are matched across rebuilds rather than
            // recreated.
            this.adapterItems.replaceAll(adapterItems)

            onCartNoLongerEmpty()
        } else {
            this.adapterItems.clear()

            onCartEmpty()
        }
    }

    /**
     * Helper function to detect whether cash discount should be shown even when its amount is zero:
     * the save-with-cash config is a non-zero cash discount and the items are clickable.
     */
    private fun hasCashDiscount(): Boolean {
        val cashDiscountConfig = sale.saveWithCashConfig
        return (
            cashDiscountConfig != null &&
                BigDecimal.ZERO.compareTo(cashDiscountConfig.percentageRate) != 0 &&
                clickable &&
                cashDiscountConfig.saveWithCashType == SaveWithCashType.CASH_DISCOUNT
            )
    }

    /**
     * Helper function to detect whether surcharge should be shown even when its amount is zero:
     * the save-with-cash config is a non-zero surcharge and the items are clickable.
     */
    private fun hasSurcharge(): Boolean {
        val saveWithCash = sale.saveWithCashConfig
        return (
            saveWithCash != null &&
                BigDecimal.ZERO.compareTo(saveWithCash.percentageRate) != 0 &&
                clickable &&
                saveWithCash.saveWithCashType == SaveWithCashType.SURCHARGE
            )
    }


    /**
     * Fetch the number of payment items currently represented in this adapter.
     */
    val paymentItemCount: Int
        get() = adapterItems.filterIsInstance<AdapterItem.PaymentItem>().size

    override fun getItemCount(): Int {
        return adapterItems.size()
    }

    override fun getItemViewType(position: Int): Int {
        // The value returned is a layout resource id, which onCreateViewHolder inflates directly.
        // Subtotal, tax and tip share one layout, so their holders are interchangeable.
        val adapterItem = adapterItems[position]

        return when (adapterItem) {
            is AdapterItem.PaymentItem -> R.layout.sale_home_cart_payment_item
            is AdapterItem.Subtotal, is AdapterItem.Tax, is AdapterItem.Tip -> R.layout.sale_home_cart_list_item
            is AdapterItem.Surcharge -> R.layout.surcharge_list_item
            is AdapterItem.CashDiscount -> R.layout.cash_discount_list_item
        }
    }

    override fun onBindViewHolder(holder: DataBindingHolder<*>, position: Int) {
        val adapterItem = adapterItems[position]

        // Set whether the items in the view are clickable.
        val itemsClickable = when (adapterItem) {
            is AdapterItem.Surcharge -> adapterItem.isClickable
            is AdapterItem.PaymentItem -> adapterItem.isClickable
            is AdapterItem.CashDiscount -> adapterItem.isClickable
            else -> false
        }
        // Holders are recycled between item kinds, so clickability is set on every bind rather
        // than left from a previous item.
        holder.binding.root.isClickable = itemsClickable
        // Focusability follows clickability, so non-clickable rows cannot take focus.
        holder.binding.root.isFocusable = itemsClickable

        when {
            itemsClickable && adapterItem is AdapterItem.PaymentItem -> {
                holder.binding.root.setOnClickListener { _ ->
                    // Invoke the click callback.
                    onPaymentItemClicked.invoke(adapterItem.paymentItem.uid)
                }
            }
            itemsClickable && adapterItem is AdapterItem.Surcharge -> {
                holder.binding.root.setOnClickListener { _ ->
                    // Invoke the click callback.
                    onSaveWithCashClicked.invoke()
                }
            }
            itemsClickable && adapterItem is AdapterItem.CashDiscount -> {
                holder.binding.root.setOnClickListener { _ ->
                    // Invoke the click callback.
                    onSaveWithCashClicked.invoke()
                }
            }
            else -> holder.binding.root.setOnClickListener(null)
        }

        when (adapterItem) {
            is AdapterItem.PaymentItem -> {
                // This cast relies on getItemViewType having mapped this item to the matching
                // layout. Changing that mapping without this cast fails at runtime.
                val binding = holder.binding as SaleHomeCartPaymentItemBinding
                binding.paymentItem.setInventoryItem(adapterItem.paymentItem)
            }
            is AdapterItem.Subtotal -> {
                val binding = holder.binding as SaleHomeCartListItemBinding
                binding.cartItem.setSubtotal(adapterItem.amount)
            }
            is AdapterItem.Tax -> {
                val binding = holder.binding as SaleHomeCartListItemBinding
                binding.cartItem.showTotalWithTaxes(adapterItem.amount, adapterItem.info)
            }
            is AdapterItem.Tip -> {
                val binding = holder.binding as SaleHomeCartListItemBinding
                binding.cartItem.setTip(adapterItem.amount)
            }
            is AdapterItem.Surcharge -> {
                val binding = holder.binding as SurchargeListItemBinding
                binding.priceText.setValue(adapterItem.amount)
                // INVISIBLE rather than GONE keeps the icon's space, so the price stays aligned
                // whether the row is clickable or not.
                binding.iconImage.visibility = if (!adapterItem.isClickable) View.INVISIBLE else View.VISIBLE
            }
            is AdapterItem.CashDiscount -> {
                val binding = holder.binding as CashDiscountListItemBinding
                binding.price.setValue(adapterItem.amount)
                // INVISIBLE keeps the icon's space so the price position does not shift.
                binding.icon.visibility = if (!adapterItem.isClickable) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<*> {
        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is a layout id here, because getItemViewType returns R.layout values.
        val wrapperView = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, viewType, parent, false)

        return DataBindingHolder(wrapperView)
    }

    fun setClickable(clickable: Boolean) {
        // Clickability is copied into each item when it is built, so the items must be rebuilt for
        // the change to take effect.
        this.clickable = clickable
        rebuildItems()
    }

    fun setSale(sale: Sale) {
        this.sale = sale
        // The comparator reads `sale`, so it is reassigned before the rebuild to keep payment
        // order consistent with the new items.
        rebuildItems()
    }

    companion object {
        var HundredNum: BigDecimal = BigDecimal("100").setScale(2)
            private set
    }
}
