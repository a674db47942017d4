/*
 * Collects a payment plan's month count from a text field into a PaymentPlanViewModel shared
 * across the payment plan navigation graph. Each edit sends the parsed number to the view model,
 * and a collector on the plan flow enables OK only for 1 to 99 months. The keyboard's done action
 * or OK submits the plan, logs the months and dismisses the flow.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.midavo.mobile.aprivapay.PaymentPlanNavGraphDirections
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.common.data.models.planMonths
import com.midavo.mobile.aprivapay.databinding.FragmentSaleNumberOfMonthsBinding
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.extensions.onClick
import com.midavo.mobile.aprivapay.util.extensions.onDone
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PlanNumberOfMonthsFrag : Fragment(R.layout.fragment_sale_number_of_months), ViewModelContainer<PaymentPlanViewModel> {

    private val binding by viewBinding<FragmentSaleNumberOfMonthsBinding>()
    override val viewModel: PaymentPlanViewModel by navGraphViewModels(R.id.payment_plan_nav_graph)

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Collection runs in the given owner's lifecycleScope and stops when that scope is
        // cancelled.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.plan
                .map { it?.planMonths }
                .collect { monthAmount ->
                    // Only 1 to 99 months can be submitted
                    binding.okButton.isEnabled = monthAmount in 1..99
                }
        }
    }

    override fun onStart() {
        super.onStart()
        binding.monthsInput.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            showSoftInputOnFocus = true
            // Runs on every start, so the keyboard reopens whenever the screen becomes visible
            // again.
            requestFocus()
            KeyboardUtil.showKeyboard(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.monthsInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text, or a number too large for Int such as "99999999999",
                // fails toIntOrNull and sends 0, which disables OK.
                s.toString().toIntOrNull()?.let { monthAmount ->
                    viewModel.setPlanCount(monthAmount)
                } ?: viewModel.setPlanCount(0)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        binding.monthsInput.onDone {
            // Checking isEnabled keeps the done key from submitting a count outside 1..99.
            if (binding.okButton.isEnabled) {
                binding.okButton.performClick()
            }
        }

        binding.okButton.onClick(true) {
            viewModel.submitPlan()
            // Reads planMonths after submitPlan, and the logged value can be null if the plan is
            // null.
            val bundle = bundleOf("value" to viewModel.plan.value?.planMonths)
            FirebaseSanitizer.log("Payment_Plan_Months_Entered", bundle)
            findNavController().navigate(
                PaymentPlanNavGraphDirections.actionDismiss(),
            )
        }
    }
}
