/*
 * Holds five monetary totals decoded from a network payload, each read and written through
 * MoneySerializer. The amounts are private and only exposed through getters. Equality, hashing and
 * the text form are written by hand over the same five fields, so two instances are equal only
 * when every amount matches.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.serializers.MoneySerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.money.Money

/**
 * Each amount missing from the payload defaults to zero in the environment's currency, so decoding
 * reads MidavoMobileInternalAPI.getInstance() and needs it set up first. The discount field maps
 * to the "CashDiscountAmount" key.
 */
@Serializable
class PLAmounts(
    @Serializable(with = MoneySerializer::class)
    @SerialName("SubTotalAmount")
    private val subTotalAmount: Money = Money.zero(
        MidavoMobileInternalAPI.getInstance().environment.currencyUnit
    ),
    @Serializable(with = MoneySerializer::class)
    @SerialName("TipAmount")
    private val tipAmount: Money = Money.zero(
        MidavoMobileInternalAPI.getInstance().environment.currencyUnit
    ),
    @Serializable(with = MoneySerializer::class)
    @SerialName("TaxAmount")
    private val taxAmount: Money = Money.zero(
        MidavoMobileInternalAPI.getInstance().environment.currencyUnit
    ),
    @Serializable(with = MoneySerializer::class)
    @SerialName("SurchargeAmount")
    private val surchargeAmount: Money = Money.zero(
        MidavoMobileInternalAPI.getInstance().environment.currencyUnit
    ),
    @Serializable(with = MoneySerializer::class)
    @SerialName("CashDiscountAmount")
    private val discountAmount: Money = Money.zero(
        MidavoMobileInternalAPI.getInstance().environment.currencyUnit
    ),
) {
    /**
     * These getters are the only outside access to the amounts, since the constructor properties
     * are private.
     */
    fun getDiscountAmount(): Money = discountAmount

    fun getSubTotalAmount(): Money = subTotalAmount

    fun getSurchargeAmount(): Money = surchargeAmount

    fun getTaxAmount(): Money = taxAmount

    fun getTipAmount(): Money = tipAmount

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PLAmounts) return false

        // Joda-Money equality also compares the currency, so a zero in one currency is not equal
        // to a zero in another.
        if (subTotalAmount != other.subTotalAmount) return false
        if (tipAmount != other.tipAmount) return false
        if (taxAmount != other.taxAmount) return false
        if (surchargeAmount != other.surchargeAmount) return false
        if (discountAmount != other.discountAmount) return false

        return true
    }

    /**
     * Folds the five hashes with the usual multiply-by-31 step, in the same order as equals
     * compares them, so instances that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = subTotalAmount.hashCode()
        result = 31 * result + tipAmount.hashCode()
        result = 31 * result + taxAmount.hashCode()
        result = 31 * result + surchargeAmount.hashCode()
        result = 31 * result + discountAmount.hashCode()
        return result
    }

    /**
     * Fields are named by their Kotlin property names, not their serial keys, so the discount
     * shows as discountAmount.
     */
    override fun toString(): String {
        return "PLAmounts(subTotalAmount=$subTotalAmount, tipAmount=$tipAmount, taxAmount=$taxAmount, surchargeAmount=$surchargeAmount, discountAmount=$discountAmount)"
    }
}
