/*
 * Wraps stored-value payment data for a gift balance lookup. It is built either directly or from a
 * GiftCardPayment through TransactionRequestFactory.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift

import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.StoredValueData
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory
import com.midavo.mobile.aprivapay.common.data.models.internal.GsonObjectInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GiftBalanceGetRequest(
    @SerializedName("PaymentData") @Expose private val paymentData: StoredValueData
) : GsonObjectInterface() {

    /**
     * Converts the card payment to StoredValueData before delegating to the primary constructor.
     */
    constructor(giftCardPayment: GiftCardPayment)
            : this(TransactionRequestFactory.createStoredValueData(giftCardPayment))

    /**
     * Two requests are equal when they hold equal paymentData, and hashCode uses that same single
     * field, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GiftBalanceGetRequest) return false

        if (paymentData != other.paymentData)
            return false

        return true
    }

    override fun hashCode(): Int {
        return paymentData.hashCode()
    }
}
