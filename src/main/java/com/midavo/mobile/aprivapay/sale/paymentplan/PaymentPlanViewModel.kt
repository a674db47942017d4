/*
 * Holds the payment plan being built while the flow runs. Each setter changes only fields that
 * exist on the current plan type, using copies, and does nothing while no plan is set. submitPlan
 * passes the current value on to the sale revision manager.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan

import androidx.lifecycle.ViewModel
import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PaymentPlanViewModel: ViewModel() {


    private val mutablePlan = MutableStateFlow<PaymentPlan?>(null)
    val plan: StateFlow<PaymentPlan?> = mutablePlan.asStateFlow()

    /**
     * Only affects an installments plan, where the flag is stored in hasInterest; other plans stay
     * unchanged.
     */
    fun setAutoPay(autoPay: Boolean) {
        val old = mutablePlan.value
        if (old is PaymentPlan.InstallmentsPlan) {
            mutablePlan.value = old.copy(hasInterest = autoPay)
        }
    }

    /**
     * The count's meaning depends on the plan type: with a deferred plan, 3 becomes skipMonths =
     * 3; with an installments plan, it becomes paymentMonths = 3.
     */
    fun setPlanCount(count: Int) {
        val old = mutablePlan.value
        if (old is PaymentPlan.DeferredPlan) {
            mutablePlan.value = old.copy(skipMonths = count)
        }
        if (old is PaymentPlan.InstallmentsPlan) {
            mutablePlan.value = old.copy(paymentMonths = count)
        }
    }

    fun setPlan(value: PaymentPlan) {
        mutablePlan.value = value
    }

    /**
     * Submits whatever is current, which is null if no plan was chosen.
     */
    fun submitPlan() {
        SaleRevisionManager.manager.setPaymentPlan(plan.value)
    }
}
