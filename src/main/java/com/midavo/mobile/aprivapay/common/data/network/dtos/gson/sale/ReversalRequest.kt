/*
 * Holds one reversal: the reversal transaction data, optional EMV reversal data and the original
 * transaction being reversed.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale

import com.midavo.mobile.aprivapay.common.data.models.internal.EmvReversalData
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.RevTransactionData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only emvReversalData is nullable; revTransactionData and originalTransactionData must always be
 * supplied when constructing.
 */
data class ReversalRequest(

        @Expose @SerializedName("REVTransactionData")
        private var revTransactionData: RevTransactionData,

        @Expose @SerializedName("EmvReversalData")
        private var emvReversalData: EmvReversalData?,

        @Expose @SerializedName("OriginalTransactionData")
        private var originalTransactionData: OriginalTransactionData
)
