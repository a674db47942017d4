/*
 * Bundles the amounts, transaction data and invoice details that a DigitalInvoice wraps; all three
 * fields can be reassigned.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.transaction.Amounts
import com.midavo.mobile.aprivapay.common.domain.models.transaction.TransactionData

data class Invoice(
        var amounts: Amounts,
        var transactionData: TransactionData,
        var invoiceDetailsData: InvoiceDetailsData
)
