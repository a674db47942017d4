package com.midavo.mobile.aprivapay.common.data.models

import android.os.Parcel
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.readMoney
import com.midavo.mobile.aprivapay.common.data.utils.writeMoney
import org.joda.money.Money

/**
 * Holds only the fields used for equality, so subclass properties do not affect equals or
 * hashCode.
 */
private data class PaymentData(val amount: Money?) {
    constructor(payment: Payment) : this(
        amount = payment.amount
    )
}

/**
 * Base class for payment data.  Derived classes such as [EmvCardPayment]
 * provide any additional properties for all supported
 * payment types.
 *
 */
@Suppress("EqualsOrHashCode")
abstract class Payment(var amount: Money? = Money.zero(MidavoMobileInternalAPI.getInstance().environment.currencyUnit)) : KParcelable {
    /**
     * Throws if the parcel holds a null amount, even though the property itself is nullable.
     */
    constructor(parcel: Parcel) : this(
        amount = parcel.readMoney()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeMoney(amount)
    }

    @Suppress("UndocumentedPublicProperty")
    override fun equals(others: Any?): Boolean = others is Payment && PaymentData(this) == PaymentData(others)

    /** @suppress Used for assisting in value equality. */
    override fun hashCode(): Int = PaymentData(this).hashCode()

    /** Used for descriptive purposes in [toString] */
    protected open fun describeFields(): String = buildString {
        // The trailing two-character separator is trimmed afterwards, which assumes appendField
        // always writes at least two characters.
        MidavoMobileUtil.appendField(this, "amount", amount, false)
        //remove last separator
        setLength(length - 2)
    }

    @Suppress("UndocumentedPublicProperty")
    override fun toString(): String = "Payment [${describeFields()}]"

    /** Verifies this object contains valid data.  Throws an exception
     * if invalid data else simply returns.
     * @throws IllegalArgumentException if the amount is null.
     * @throws MidavoMobileException if the amount is negative.
     */
    @Throws(MidavoMobileException::class)
    open fun validate() {
        // Throws IllegalArgumentException when amount is null, before the negative check runs.
        when {
            amount.apply { requireNotNull(this) { "amount must not be null" } }!!.isNegative ->
                throw MidavoMobileException("amount must not be negative")
        }
    }

    /** True when this payment holds all it needs to be sent, that is when [validate] passes. */
    fun isComplete(): Boolean = try {
        validate()
        true
    } catch (e: MidavoMobileException) {
        false
    } catch (e: RuntimeException) {
        // validate reports a missing amount or card number as IllegalArgument/NullPointer.
        false
    }

    /** True if this payment is exempt from Cash Discount.
     */
    val isCashDiscountExempt
        get() = when(this) {
            is EmvCardPayment -> when(hasNoCardData()) {
                // An EmvCardPayment is exempt only when it carries card data. This check runs
                // before the CashDiscountExemptPayment check.
                true -> false
                else -> true
            }
            is CashDiscountExemptPayment -> true
            else -> false
        }

    /** True if this payment is exempt from Surcharge.
     */
    val isSurchargeExempt
        get() = when (this) {
            is SurchargeExemptPayment -> true
            else -> false
        }
}
