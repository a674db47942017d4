/*
 * Maps plan data to PaymentPlan: null gives null, PAY_AFTER gives a deferred plan, and the
 * installment types differ only in the interest flag, e.g. WITH_INTEREST with 6 months gives
 * InstallmentsPlan(6, true).
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan

internal fun PaymentPlanData?.toPaymentPlan(): PaymentPlan? {
    return this?.let {
        return when (it.planType) {
            PaymentPlanData.PlanType.PAY_AFTER -> PaymentPlan.DeferredPlan(it.numberOfMonths)
            PaymentPlanData.PlanType.WITH_INTEREST -> PaymentPlan.InstallmentsPlan(it.numberOfMonths, true)
            PaymentPlanData.PlanType.WITHOUT_INTEREST -> PaymentPlan.InstallmentsPlan(it.numberOfMonths, false)
        }
    }
}
