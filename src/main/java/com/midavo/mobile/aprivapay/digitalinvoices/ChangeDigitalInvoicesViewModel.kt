/*
 * Declares the view model used by ChangeDigitalInvoicesView: two nullable update flows that drive
 * its progress veil, plus invoice update, delete and scope cancellation calls.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate
import kotlinx.coroutines.flow.Flow

interface ChangeDigitalInvoicesViewModel {

  val updateState: Flow<Update<Unit>?>
  val updateEvents: Flow<Update<Unit>?>

  fun updateInvoice(invoiceUpdate: InvoiceUpdate)
  fun deleteInvoice(invoiceId: String)
  fun cancelChangeDigitalInvoicesScope()
}
