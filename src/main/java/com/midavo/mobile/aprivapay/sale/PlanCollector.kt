/*
 * Collects a flow of optional payment plans and turns each emitted value into the fragment's
 * payment plan title, stored in frag.paymentPlanTitle as an AnnotatedString. Every emission
 * replaces the previous title.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.ui.text.buildAnnotatedString
import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan
import com.midavo.mobile.aprivapay.common.data.models.planMonths
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.flow.FlowCollector

internal class PlanCollector(
    private val frag: PaymentSelectionFrag
) : FlowCollector<PaymentPlan?> {
    override suspend fun emit(value: PaymentPlan?) {
        applyPlan(value)
    }

    private suspend fun applyPlan(plan: PaymentPlan?) {
        // No plan selected leaves the title empty
        val paymentPlanTitle = when (plan) {
            null -> ""

            is PaymentPlan.DeferredPlan -> {
                frag.resources.getString(
                    R.string.Payment_Delayed_For_X_Months,
                    plan.planMonths.toString()
                )
            }

            is PaymentPlan.InstallmentsPlan -> {
                frag.resources.getString(
                    R.string.X_Months_Without_Interest,
                    plan.planMonths.toString()
                )
            }
        }
        // A null plan still writes a new, empty AnnotatedString, which clears any title left from
        // an earlier plan.
        val paymentPlanTitleState = frag.paymentPlanTitle
        paymentPlanTitleState.value =
            buildAnnotatedString {
                this.append(paymentPlanTitle)
            }
    }
}
