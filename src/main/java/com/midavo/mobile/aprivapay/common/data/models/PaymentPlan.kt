package com.midavo.mobile.aprivapay.common.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The subclasses are parcelized by the kotlinx.parcelize plugin, so no hand-written CREATOR is
 * needed.
 */
sealed class PaymentPlan : Parcelable {

    /** The re-payment is deferred for [skipMonths].
     * @param skipMonths The number of months to skip before the first payment.
     */
    @Parcelize data class DeferredPlan(
        val skipMonths: Int = 0,
    ) : PaymentPlan()

    /** The re-payment is paid by [paymentMonths] installments.
     * @param paymentMonths The number of months to pay on.
     * @param hasInterest True if interest is applied to the re-payment.  Default is `false`.
     */
    @Parcelize data class InstallmentsPlan(
        val paymentMonths: Int = 0,
        val hasInterest: Boolean = false,
    ) : PaymentPlan()

}
