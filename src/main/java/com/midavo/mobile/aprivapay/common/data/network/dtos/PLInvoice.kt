/*
 * Groups amounts, transaction data and invoice details into one invoice body for
 * kotlinx.serialization.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The amounts property maps to the JSON key AmountsReq, and each part falls back to a
 * default-built instance when its key is absent.
 */
@Serializable
data class PLInvoice(
    @SerialName("AmountsReq") val amounts: PLAmounts = PLAmounts(),
    @SerialName("TransactionData") val transactionData: PLTransactionData = PLTransactionData(),
    @SerialName("InvoiceDetailsData") val invoiceDetailsData: PLInvoiceDetailsData = PLInvoiceDetailsData(),
)
