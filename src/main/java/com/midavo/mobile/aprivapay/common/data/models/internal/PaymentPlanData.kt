/*
 * Holds the payment plan fields read from JSON: a plan type and a month count. Each enum constant
 * maps to the string named in its SerializedName.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class PaymentPlanData (
        @Expose @SerializedName(value = "PlanType") val planType: PlanType,
        @Expose @SerializedName(value = "NumberOfMonths") val numberOfMonths: Int
) {

    internal enum class PlanType {
        @Expose @SerializedName(value = "PayAfter") PAY_AFTER,
        @Expose @SerializedName(value = "WithInterest") WITH_INTEREST,
        @Expose @SerializedName(value = "WithoutInterest") WITHOUT_INTEREST
    }

}
