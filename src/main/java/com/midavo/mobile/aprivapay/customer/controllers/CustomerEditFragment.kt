/*
 * Hosts the customer edit screen as a Compose view and connects it to the view models' LiveData
 * streams. An optional "id" argument selects the customer, and customerUpdate fills the form until
 * the full record has arrived. The view model's saveStatus asks for a dialog by result code, and a
 * positive answer comes back through onPositive with that same code, which deletes, saves or
 * navigates away. Save and delete outcomes go through re-auth observers that can retry the call,
 * and each outcome is logged as an analytics event. None of the observers are attached until
 * bindLifecycleOwner is called.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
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
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerActivityViewModel
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.util.extensions.observeOnce
import com.midavo.mobile.aprivapayplus.R
import com.midavo.mobile.miura.R as MiuraR
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID

/**
 * Progress veil, re-auth and resource-observer behaviour are delegated to the default container
 * implementations, which supply resourceObserverComponent and closeDefault.
 */
@AndroidEntryPoint
class CustomerEditFragment : Hilt_CustomerEditFragment(), DetailFrag, ViewModelContainer<CustomerEditViewModel>, YesNoDialog.OnDialogConfirmationListener,
    ProgressVeilContainer by createDefaultProgressVeilContainer(),
    ReAuthContainer by createDefaultReAuthContainer(),
    ReAuthProgressResourceObserverContainer by createDefaultReAuthProgressResourceObserverContainer() {

  override val viewModel: CustomerEditViewModel by viewModels()
  private val activityViewModel: CustomerActivityViewModel by activityViewModels()

  /** Set once the customer's full copy has been put into the form. */
  private var loaded = false

  /**
   * Code 1073741824 ties this dialog to the delete branch of onPositive, so confirming it calls
   * viewModel.delete().
   */
  private fun showDeleteConfirmation() {
    YesNoDialog.show(
      listener = this,
      resultCode = 1073741824,
      fm = parentFragmentManager,
      titleRes = R.string.Are_you_sure_you_want_to_delete_this_customer,
      positiveRes = R.string.Delete,
      negativeRes = MiuraR.string.Cancel
    )
  }

  /**
   * Code 1073741825 routes confirmation to viewModel.save(), so opting in saves the customer
   * directly.
   */
  private fun showOptInConfirmation() {
    YesNoDialog.showWithMessageRes(
      listener = this,
      resultCode = 1073741825,
      fm = parentFragmentManager,
      titleRes = R.string.Customer_Opt_In,
      messageRes = R.string.Customer_Opt_In_Message,
      positiveRes = R.string.Verify,
      negativeRes = MiuraR.string.Cancel
    )
  }

  /**
   * Shared by every observer below for unknown and unknown-server failures, with one fixed generic
   * message.
   */
  private fun showErrorDialog() {
    OkDialog.showMessageText(requireActivity(), resources.getString(R.string.An_error_occurred_PERIOD_Please_try_again_later_PERIOD), true)
  }

  /**
   * Code 1073741823 makes confirmation set navigationEvents to true, which leaves the editor
   * without saving.
   */
  private fun showDiscardConfirmation() {
    YesNoDialog.show(
      listener = this,
      resultCode = 1073741823,
      fm = parentFragmentManager,
      titleRes = R.string.Discard_your_changes_QUESTIONMARK,
      positiveRes = R.string.Discard,
      negativeRes = MiuraR.string.Cancel
    )
  }

  /**
   * Until this runs with a lifecycle owner, no load, save, delete or dialog request reaches the
   * screen.
   */
  override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
    observeUpdates(lifecycleOwner)
    observeDialogs(lifecycleOwner)
  }

  override fun onPositive(result: Int) {
    // request codes: 1073741823 discard, 1073741824 delete, 1073741825 opt-in
    when (result) {
      1073741824 -> viewModel.delete()
      // Confirming opt-in performs the save directly; this is also the retry action on
      // saveResult.
      1073741825 -> viewModel.save()
      // Uses value rather than postValue, so it relies on the dialog callback running on the main
      // thread.
      1073741823 -> activityViewModel.navigationEvents.value = true
    }
  }

  /**
   * Cancelling any of the three dialogs only dismisses it and leaves the form as it was.
   */
  override fun onNegative(result: Int) = Unit

  /**
   * saveStatus emits the same codes onPositive handles, so a request completes a round trip:
   * 1073741825 shows the opt-in dialog, and Verify calls onPositive(1073741825), which saves; any
   * other code is ignored.
   */
  private fun observeDialogs(owner: LifecycleOwner) {
    viewModel.saveStatus.observe(owner) {
      when (it) {
        1073741824 -> showDeleteConfirmation()
        1073741825 -> showOptInConfirmation()
        1073741823 -> showDiscardConfirmation()
      }
    }
  }

  private fun observeUpdates(owner: LifecycleOwner) {
    viewModel.customerUpdate.observe(
      owner,
      resourceObserverComponent.resourceObserver { result ->
        when (result) {
          is Update.Idle -> Unit
          is Update.InProgress -> true
          // Once the full customer (with its details) is in the form, later reloads of the stored
          // copy no longer overwrite what is being typed.
          is Update.Success -> result.value?.takeIf { !loaded }?.let {
            // A first Success without details is still posted to the form but leaves loaded false,
            // so a later Success that carries details replaces it. After that, loaded is true and
            // every further Success is skipped.
            loaded = it.details != null
            viewModel.dataObject.postValue(it)
          }
          is Update.Failure -> when (result.error) {
            is MidavoException.UnknownServerException -> showErrorDialog()
            is MidavoException.UnknownException -> showErrorDialog()
            else -> false
          }
        }
      }
    )

    // If re-authentication is needed, the trailing lambda repeats the delete.
    viewModel.deleteResult.observe(
      owner,
      resourceObserverComponent.createReAuthResourceObserver({ result ->
        resourceObserverComponent.handleProgressUpdate(result)
        val bundle = Bundle()
        when (result) {
          is Update.InProgress, is Update.Idle -> Unit
          is Update.Success -> {
            bundle.putString("Result", "Successful")
            // Uses postValue, so the close request is queued on the main thread instead of being
            // applied immediately.
            activityViewModel.navigationEvents.postValue(true)
          }
          is Update.Failure -> {
            bundle.putString("Result", "Failed")
            when (result.error) {
              is MidavoException.UnknownServerException -> {
                showErrorDialog()
              }
              is MidavoException.UnknownException -> {
                showErrorDialog()
              }
              else -> Unit
            }
          }
        }
        // Runs for every update, so Idle and InProgress are also logged, with a bundle that has no
        // Result entry.
        FirebaseSanitizer.logEvent("Customer_Delete", bundle)
      }) { viewModel.delete() }
    )

    // The save outcome, logged as Customer_Save and retried with save.
    viewModel.saveResult.observe(
      owner,
      resourceObserverComponent.createReAuthResourceObserver({ result ->
        resourceObserverComponent.handleProgressUpdate(result)
        val bundle = Bundle()
        when (result) {
          is Update.InProgress, is Update.Idle -> Unit
          is Update.Success -> {
            bundle.putString("Result", "Successful")
            // isNewCustomer is read once. A new customer closes the editor and asks the activity
            // to display the created record, using the UUID in the success value. An existing
            // customer gets a Customer_Updated dialog and closes only when that dialog is
            // confirmed.
            viewModel.isNewCustomer.observeOnce {
              if (it == true) {
                activityViewModel.navigationEvents.postValue(true)
                activityViewModel.messageEvents.postValue(CustomerActivityViewModel.Navigation.DisplayCustomer(result.value as UUID))
              } else {
                OkDialog.showMessageResourceWithConfirm(requireActivity(), R.string.Customer_Updated, false) {
                  activityViewModel.navigationEvents.value = true
                }
              }
            }
          }
          is Update.Failure -> {
            bundle.putString("Result", "Failed")
            when (val exception = result.error) {
              is MidavoException.UnknownServerException -> {
                showErrorDialog()
              }
              is MidavoException.UnknownException -> {
                exception.printStackTrace()
                showErrorDialog()
              }
              is CustomerException.ValidationErrorsException -> viewModel.showValidationErrors(exception.errors)
              else -> Unit
            }
          }
        }
        FirebaseSanitizer.logEvent("Customer_Save", bundle)
      }) { viewModel.save() }
    )
  }

  /**
   * Closing uses the default behaviour from the delegated containers.
   */
  override fun close() {
    closeDefault()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Without an "id" argument, setCustomerId is not called.
    arguments?.getString("id")?.run {
      viewModel.setCustomerId(this)
    }
    return ComposeView(requireContext()).apply {
      // Ties the composition's disposal to the fragment view's lifecycle, so it is not held past
      // onDestroyView.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent {
        CustomerEditCompose(viewModel = viewModel, context = requireContext()).CustomerEditScreen()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    FirebaseSanitizer.logEvent("Customer_Edit")
    // Registered disabled and owned by this fragment, so back presses pass to other handlers until
    // the callback is enabled; once enabled, back asks whether to discard changes.
    requireActivity().onBackPressedDispatcher.addCallback(this, false) {
      showDiscardConfirmation()
    }
  }
}
