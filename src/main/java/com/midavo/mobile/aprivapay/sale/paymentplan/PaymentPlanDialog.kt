/*
 * Shows the payment plan flow as a bottom sheet that hosts its own navigation graph. Its view
 * model is scoped to that graph, so the screens inside share the plan state with the sheet. Back
 * presses and the toolbar navigate inside the graph. The sheet closes only from the selection
 * screen or when the graph reaches the dismiss destination. Every close reports back to the sale
 * flow controller.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.findNavControllerById
import com.midavo.mobile.aprivapay.base.containers.navGraphViewModels
import com.midavo.mobile.aprivapay.databinding.DialogPaymentPlanBinding
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment
import com.midavo.mobile.aprivapayplus.R

class PaymentPlanDialog:  RoundedBottomSheetDialogFragment(), ViewModelContainer<PaymentPlanViewModel> {

    private val paymentPlanSelectionId = R.id.payment_plan_selection

    /**
     * Scoped to the payment plan graph inside this sheet's nav host, so the selection screen,
     * which asks for the same graph id, gets this same instance.
     */
    override val viewModel: PaymentPlanViewModel  by navGraphViewModels(
        R.id.nav_host_fragment,
        R.id.payment_plan_nav_graph
    )

    /**
     * On the selection screen a back press closes the sheet; on any deeper screen it pops one step
     * instead.
     */
    override fun handleBackPress() {
        val navController = findNavControllerById(R.id.nav_host_fragment)
        val destination = navController.currentDestination
        // Only close the sheet from the first screen, otherwise go back inside the nav graph
        if (destination != null && destination.id == paymentPlanSelectionId) {
            super.handleBackPress()
        } else {
            navController.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBottomSheetState(3)
        setSkipCollapsed(true)
    }

    private lateinit var binding: DialogPaymentPlanBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogPaymentPlanBinding.inflate(layoutInflater, container, false)

        val navController = findNavControllerById(R.id.nav_host_fragment)
        // Keeps cancelability in step with the current screen, so tapping outside or swiping can
        // close the sheet only on the selection screen. Navigating to the dismiss destination
        // closes the sheet, which in turn runs onDismiss.
        navController.addOnDestinationChangedListener{ _, destination, _ ->
            isCancelable = destination.id == paymentPlanSelectionId
            if(destination.id == R.id.dismiss){
                dismiss()
            }
        }
        // Toolbar up follows this graph, and the fallback returns false, so up on a top-level
        // screen is left unhandled.
        val appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }.build()
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        return binding.root
    }
    companion object{

        /**
         * Looks up the tag first so a second call while the sheet is already showing adds no
         * duplicate.
         */
        fun show(fm: FragmentManager) {
            //Avoid duplicating views
            if ((fm.findFragmentByTag("PaymentPlanDialog") as PaymentPlanDialog?) != null) {
                return
            }
            PaymentPlanDialog().show(fm, "PaymentPlanDialog")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Notify the sale flow whenever the dialog closes, however it was dismissed
        SaleFlowController.instance.onPaymentPlanDismissed()
    }
}
