/*
 * Offers the first choice in the payment plan flow. Each button stores a fresh plan in the view
 * model shared with the sheet, then opens that plan's detail screen. Only the delayed-payment
 * choice logs an analytics event.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.common.data.models.PaymentPlan
import com.midavo.mobile.aprivapay.databinding.FragmentSalePaymentPlanSelectionBinding
import com.midavo.mobile.aprivapay.util.extensions.setSafeOnClickListener
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

class PaymentPlanSelectionFrag : Fragment(R.layout.fragment_sale_payment_plan_selection),
    ViewModelContainer<PaymentPlanViewModel> {

    val binding by viewBinding<FragmentSalePaymentPlanSelectionBinding>()
    override val viewModel: PaymentPlanViewModel by navGraphViewModels(R.id.payment_plan_nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Choosing a plan replaces any earlier one, so coming back and picking the other option
        // starts from that plan's defaults.
        binding.delayPayment.setSafeOnClickListener{
            viewModel.setPlan(PaymentPlan.DeferredPlan())
            FirebaseSanitizer.logEvent("Payment_Plan_Delay_Payment")
            findNavController()
                .navigate(PaymentPlanSelectionFragDirections.actionDelayPayment())

        }

        binding.monthlyPayments.setSafeOnClickListener{
            viewModel.setPlan(PaymentPlan.InstallmentsPlan())
            findNavController()
                .navigate(PaymentPlanSelectionFragDirections.actionMonthlyPayments())
        }
    }
}
