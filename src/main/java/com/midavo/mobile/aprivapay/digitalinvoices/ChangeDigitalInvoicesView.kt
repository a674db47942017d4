/*
 * Gives default handling for invoice list actions: delete, resend and edit requests open the
 * matching dialog, and the dialog results are forwarded to the view model. Implementers supply the
 * view model, the progress veil and onResend. The interface itself is passed as the listener to
 * each dialog it shows. Calling observeViewModel with a lifecycle owner makes the veil follow
 * update progress.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.common.data.utils.isNotNull
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceDeliveryMethod
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import com.midavo.mobile.aprivapay.dialogs.invoice.ResendInvoiceDialog
import com.midavo.mobile.aprivapay.dialogs.invoice.UpdateInvoiceDialog
import kotlinx.coroutines.launch

interface ChangeDigitalInvoicesView : InvoiceOptionListener, DeleteInvoiceDialog.OnInvoiceDeletedListener, ResendInvoiceDialog.ResendInvoiceListener, UpdateInvoiceDialog.OnInvoiceUpdatedListener {

  val viewModel: ChangeDigitalInvoicesViewModel
  val progressVeil: ProgressVeilComponent

  override fun onResend(invoiceUpdate: InvoiceUpdate)

  /**
   * The delete prompt opens only when both the invoice ID and the invoice number are present,
   * otherwise the click does nothing.
   */
  override fun onInvoiceClicked(fm: FragmentManager, invoice: DigitalInvoice) {
    // Launch a confirmation prompt
    invoice.invoiceId?.let { id ->
      invoice.invoiceNumber?.let { invoiceNumber ->
        DeleteInvoiceDialog.show(fm, invoiceNumber, id, this)
      }
    }
  }

  /**
   * A null ID from the dialog is ignored, so no delete request is made.
   */
  override fun onInvoiceDeleted(deletedInvoiceId: String?) {
    deletedInvoiceId?.let { viewModel.deleteInvoice(it) }
  }

  fun onInvoiceUpdate(invoiceUpdate: InvoiceUpdate) {
    viewModel.updateInvoice(invoiceUpdate)
  }

  /**
   * This forwards in the same way as onInvoiceUpdate and serves as the callback from
   * UpdateInvoiceDialog.
   */
  override fun onInvoiceUpdated(invoiceUpdate: InvoiceUpdate) {
    viewModel.updateInvoice(invoiceUpdate)
  }

  override fun onResendInvoice(fm: FragmentManager, invoice: DigitalInvoice, forceUpdate: Boolean) {
    // A missing phone becomes an empty string so that isNotBlank can test it, while email stays
    // nullable and is checked with isNotNull.
    val phone = invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.phoneNumber ?: ""
    val email = invoice.invoice.invoiceDetailsData.recipientData?.consumerData?.email

    // xor binds tighter than &&, so the first branch needs exactly one contact. For example, email
    // set with a blank phone sends by EMAIL at once, but both set goes to the confirmation dialog.
    when {
      // If a consumer ID is present and the user has not clicked to update the info, just send to the best info
      // we have available at the time.
      invoice.invoice.invoiceDetailsData.consumerUniqueIdentifier != null && !forceUpdate && isNotNull(email) xor phone.isNotBlank() -> {
        onResend(InvoiceUpdate(id = invoice.invoiceId ?: "",
                               deliveryMethod = if (isNotNull(email)) InvoiceDeliveryMethod.EMAIL else InvoiceDeliveryMethod.PHONE,
                               email = email,
                               phone = phone))
      }
      // There is already a phone number or email in place. Just confirm you should send the receipt to that info
      invoice.invoice.invoiceDetailsData.consumerUniqueIdentifier != null && (isNotNull(email) || phone.isNotBlank()) -> {
        ResendInvoiceDialog.show(fm, invoice = invoice, listener = this)
      }
      else -> {
        // This is reached when there is no consumer identifier or no contact at all, so the user
        // must enter details.
        UpdateInvoiceDialog.show(fm, invoice = invoice, listener = this)
      }
    }
  }

  /**
   * Both collectors show the veil for InProgress and hide it for any other value, including null.
   * They stop when the owner's lifecycleScope is cancelled.
   */
  fun observeViewModel(lifecycleOwner: LifecycleOwner) {
    lifecycleOwner.lifecycleScope.launch {
      viewModel.updateState.collect { status ->
        when (status) {
          is Update.InProgress -> progressVeil.showVeil()
          else -> progressVeil.hideVeil()
        }
      }
    }

    lifecycleOwner.lifecycleScope.launch {
      viewModel.updateEvents.collect { status ->
        when (status) {
          is Update.InProgress -> progressVeil.showVeil()
          else -> progressVeil.hideVeil()
        }
      }
    }
  }
}
