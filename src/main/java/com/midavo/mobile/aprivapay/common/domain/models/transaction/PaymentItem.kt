/*
 * Mutable cart line item: price, quantity, tax, surcharge and discount rates, plus optional
 * refund, category, stored-value and inventory details.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

import com.midavo.mobile.aprivapay.common.domain.models.Category
import org.joda.money.Money
import java.math.BigDecimal

/**
 * Nullable fields may be absent, while the rates always hold a BigDecimal value.
 */
data class PaymentItem(
    var title: String,
    var description: String,
    var amount: Money,
    var quantity: Int,
    var uid: String,
    var uom: String?,
    var taxInformation: List<Any>,
    var taxRate: BigDecimal,
    var originalQuantity: Int?,
    var refundableQuantity: Int?,
    var categoryInfo: Category?,
    var storedValueData: StoredValueData?,
    var hasInventoryQuantityTracking: Boolean?,
    var surchargeRate: BigDecimal,
    var itemDiscountRate: BigDecimal,
    var upc: String?,
)
