/*
 * Shows a customer edit screen inside the sale flow as a Compose view and connects the view
 * model's LiveData to confirmation dialogs and the sale flow controller. onCreateView gives the
 * view model any "id" argument before composing, and bindLifecycleOwner registers the observers
 * for the customer load, the save result and the save status. The save status value picks which
 * dialog opens. Confirming the discard dialog, or a successful save, calls cancel on the sale flow
 * controller, while confirming the opt-in dialog calls save. Unknown errors open a generic error
 * dialog, and validation errors go back to the view model.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.containers.ProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.ReAuthProgressResourceObserverContainer
import com.midavo.mobile.aprivapay.base.containers.ViewModelContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultProgressVeilContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthContainer
import com.midavo.mobile.aprivapay.base.containers.createDefaultReAuthProgressResourceObserverContainer
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.DetailFrag
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerException
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapayplus.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SaleCustomerEditFragment : Hilt_SaleCustomerEditFragment(), DetailFrag,
    ViewModelContainer<CustomerEditViewModel>, ProgressVeilContainer by
createDefaultProgressVeilContainer(), ReAuthContainer by createDefaultReAuthContainer(),
    ReAuthProgressResourceObserverContainer by createDefaultReAuthProgressResourceObserverContainer(),
    YesNoDialog.OnDialogConfirmationListener {

    override val viewModel: CustomerEditViewModel by viewModels()

    /**
     * The dialog tag tells which dialog was confirmed; tags other than the two companion constants
     * are ignored.
     */
    override fun onPositive(dialogTag: Int) {
        when (dialogTag) {
            DIALOG_DISCARD -> SaleFlowController.instance.cancel()
            DIALOG_OPT_IN -> viewModel.save()
        }
    }

    /**
     * Declining either dialog takes no action here.
     */
    override fun onNegative(dialogTag: Int) {
    }

    /**
     * Both observer groups must be registered here, or the view model's updates and dialog
     * requests never reach this fragment.
     */
    override fun bindLifecycleOwner(owner: LifecycleOwner) {
        setupUpdateObservers(owner)
        setupDialogObservers(owner)
    }

    override fun close() {
        super.closeDefault()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The id is set before the screen is composed; with no arguments or no "id" key, the view
        // model keeps whatever customer id it already had.
        arguments?.getString("id")?.let {
            viewModel.setCustomerId(it)
        }
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed, not
            // when the fragment is.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CustomerEditCompose(viewModel, requireContext()).CustomerEditScreen()
            }
        }
    }


    /**
     * The action bar is hidden for as long as the fragment is started and shown again in onStop,
     * so each onStart is paired with an onStop.
     */
    override fun onStart() {
        super.onStart()
        (activity as SaleActivity?)?.let {
            it.supportActionBar?.hide()
        }
    }

    override fun onStop() {
        super.onStop()
        (activity as SaleActivity?)?.let {
            it.supportActionBar?.show()
        }
    }

    private fun setupUpdateObservers(owner: LifecycleOwner) {
        viewModel.customerUpdate.observe(
            owner,
            resourceObserverComponent.resourceObserver {
                // Only a Success with a non-null customer changes state, by posting it into
                // dataObject; Idle, InProgress and other failure types change nothing here.
                when (it) {
                    is Update.Idle -> Unit
                    is Update.InProgress -> true
                    is Update.Success -> it.value?.let { customer -> viewModel.dataObject.postValue(customer) }
                    is Update.Failure -> when (it.error) {
                        is MidavoException.UnknownException -> showErrorDialog()
                        is MidavoException.UnknownServerException -> showErrorDialog()
                        else -> false
                    }
                }
            }
        )

        // The second lambda given to createReAuthResourceObserver calls save.
        viewModel.saveResult.observe(
            owner,
            resourceObserverComponent.createReAuthResourceObserver(
                { update ->
                    resourceObserverComponent.handleProgressUpdate(update)
                    // Each update first goes to handleProgressUpdate before it is matched here.
                    when (update) {
                        is Update.InProgress -> true
                        is Update.Success -> SaleFlowController.instance.cancel()
                        is Update.Failure -> when (val it: MidavoException? =
                            update.error) {
                            is MidavoException.UnknownException -> showErrorDialog()
                            is MidavoException.UnknownServerException -> showErrorDialog()
                            is CustomerException.ValidationErrorsException -> viewModel.showValidationErrors(
                                it.errors
                            )
                            else -> false
                        }
                        else -> false
                    }
                }, { viewModel.save() })
        )
    }

    /**
     * Each saveStatus value is one of the dialog tag constants; any other value opens nothing.
     */
    private fun setupDialogObservers(owner: LifecycleOwner) {
        viewModel.saveStatus.observe(owner) {
            when (it) {
                DIALOG_DISCARD -> showDiscardDialog()
                DIALOG_OPT_IN -> showOptInDialog()
            }
        }
    }

    private fun showDiscardDialog() {
        val msg = R.string.Discard_your_changes_QUESTIONMARK
        val posBtn = R.string.Discard
        // The Cancel label comes from the miura module's resources, not from this app's R.
        val negBtn = com.midavo.mobile.miura.R.string.Cancel

        YesNoDialog.showConfirmation(
            this,
            DIALOG_DISCARD,
            parentFragmentManager,
            msg,
            posBtn,
            negBtn
        )
    }

    private fun showOptInDialog() {
        val title = R.string.Customer_Opt_In
        val msg = R.string.Customer_Opt_In_Message
        val posBtn = R.string.Verify
        val negBtn = com.midavo.mobile.miura.R.string.Cancel

        // Passing this fragment and the tag means the Verify button reaches onPositive with
        // DIALOG_OPT_IN, which then calls save.
        YesNoDialog.showConfirmationWithTitle(
            this,
            DIALOG_OPT_IN,
            parentFragmentManager,
            title,
            msg,
            posBtn,
            negBtn
        )
    }

    /**
     * requireActivity throws if the fragment is not attached when an error arrives.
     */
    private fun showErrorDialog() {
        OkDialog.showMessage(
            requireActivity(),
            resources.getString(R.string.An_error_occurred_PERIOD_Please_try_again_later_PERIOD),
            true
        )
    }

    companion object {
        /**
         * These tags are shared by saveStatus values, dialog creation and onPositive, so the two
         * must stay distinct for the when branches to tell them apart.
         */
        internal const val DIALOG_DISCARD = 1073741823
        internal const val DIALOG_OPT_IN = 1073741825
    }
}
