/*
 * Holds the two invoice identifiers read from a create-invoice reply.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateInvoiceResponse(
  @SerializedName("friendlyInvoiceId") @Expose val friendlyInvoiceId: String,
  @SerializedName("DigitalInvoiceId") @Expose val digitalInvoiceId: String
)
