/*
 * Carries the payload for a partial approval: acknowledgement data, the original transaction, a
 * signature string and an optional receipt request, each written under the JSON key given by its
 * SerializedName.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale

import com.midavo.mobile.aprivapay.common.data.models.internal.AckTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only the receipt may be null; the other three properties are non-null Kotlin types, so callers
 * must supply them when constructing.
 */
data class PartialApprovalRequest(

        @Expose @SerializedName("ACKTransactionData")
        private var ackTransactionData: AckTransactionData,

        @Expose @SerializedName("OriginalTransactionData")
        private var originalTransactionData: OriginalTransactionData,

        @Expose @SerializedName("Signature")
        private var signature: String,

        @Expose @SerializedName("SendReceiptRequest")
        private var receipt: SendReceiptRequest?
)
