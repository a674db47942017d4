/*
 * Carries the body of a tip adjustment sent through AdjustService.adjustTip. Gson writes each
 * property under its SerializedName key, and the Expose marks keep all four in the JSON when Gson
 * is built to serialize only exposed fields.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.tip

import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * AmountsReq is the only nullable property, so Gson leaves it out of the JSON by default when it
 * is null; the other three must be given at construction.
 */
data class TipAdjustRequest(

        @Expose
        @SerializedName(value = "TransactionData")
        val transactionData: TransactionData,

        @Expose
        @SerializedName(value = "AmountsReq")
        val amountsReq: AmountsRequest?,

        @Expose
        @SerializedName(value = "OriginalTransactionData")
        private val originalTransactionData: OriginalTransactionData,

        @Expose
        @SerializedName(value = "SendReceiptRequest")
        val sendReceiptRequest: SendReceiptRequest
) {

    /**
     * The original transaction data is private, so this getter is the only way other code can read
     * it, while Gson still serializes the field because it reads fields directly.
     */
    fun getOriginalTransactionData(): OriginalTransactionData =
            originalTransactionData
}
