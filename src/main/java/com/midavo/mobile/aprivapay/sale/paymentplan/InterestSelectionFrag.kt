/*
 * Lets the user choose whether a payment plan's months carry interest. Each button stores the
 * choice in the view model shared across the payment plan navigation graph through setAutoPay,
 * true for interest and false for none. It then logs an analytics event and follows the same
 * navigation action. The choice therefore travels only through the shared model, never as a
 * navigation argument.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.databinding.FragmentSaleInterestSelectionBinding
import com.midavo.mobile.aprivapay.util.extensions.setOnClickAction
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

class InterestSelectionFrag : Fragment(R.layout.fragment_sale_interest_selection), ViewModelContainer<PaymentPlanViewModel> {

    val binding by viewBinding<FragmentSaleInterestSelectionBinding>()

    // Shared with the other screens of the payment plan navigation graph
    override val viewModel: PaymentPlanViewModel by navGraphViewModels(R.id.payment_plan_nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.includeInterest.setOnClickAction {
            // The flag is set before navigating, so it is already in the shared model when the
            // next destination of the graph starts.
            viewModel.setAutoPay(true)
            FirebaseSanitizer.logEvent("Payment_Plan_Months_With_Interest")
            findNavController().navigate(InterestSelectionFragDirections.actionInterestSelected())
        }

        binding.noInterest.setOnClickAction {
            viewModel.setAutoPay(false)
            FirebaseSanitizer.logEvent("Payment_Plan_Months_Without_Interest")
            findNavController().navigate(InterestSelectionFragDirections.actionInterestSelected())
        }
    }

}
