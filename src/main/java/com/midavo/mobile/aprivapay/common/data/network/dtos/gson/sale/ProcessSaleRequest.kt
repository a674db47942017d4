/*
 * Extends the sale payload built from a Sale with commercial-card details and optional original
 * transaction data.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale

import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.internal.CommercialCard
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The sale is marked Transient, so it is not serialized itself; it only feeds the SaleRequest
 * constructor, which derives the inherited transaction, amount, receipt, payment and signature
 * fields from it.
 */
data class ProcessSaleRequest(
        @Transient private val sale: Sale,

        @Expose @SerializedName("isCommercialCard")
        private var isCommercialCard: Boolean?,

        @Expose @SerializedName("CommercialCard")
        private var commercialCard: CommercialCard?,

        @Expose @SerializedName("OriginalTransactionData")
        private var originalTransactionData: OriginalTransactionData?
)
    : SaleRequest(sale)
