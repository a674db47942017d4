/*
 * Bundles the transaction, amount and invoice-detail models into one body, with JSON keys taken
 * from the SerializedName values. As a data class, its equality and hashing cover all three
 * properties, including the private amounts field.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice

import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest
import com.midavo.mobile.aprivapay.common.data.models.internal.InvoiceDetailsData
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateInvoiceRequest(
  @SerializedName("TransactionData") @Expose val transactionData: TransactionData,
  @SerializedName("AmountsReq") @Expose private val amountsReq: AmountsRequest,
  @SerializedName("InvoiceDetailsData") @Expose val invoiceData: InvoiceDetailsData
)
