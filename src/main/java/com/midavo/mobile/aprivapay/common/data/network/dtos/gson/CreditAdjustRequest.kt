/*
 * Builds the Gson body for a credit adjustment, which combines the new transaction data with the
 * original transaction it refers to. Amounts, receipt request, commercial-card details and
 * signature are optional and typed nullable.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest
import com.midavo.mobile.aprivapay.common.data.models.internal.CommercialCard
import com.midavo.mobile.aprivapay.common.data.models.internal.OriginalTransactionData
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only transactionData, originalTransactionData and isAmountAdjust are non-null, so those three
 * must always be given. The key "isCommercialCard" starts in lower case, unlike the other keys,
 * and the server sees it exactly as written.
 */
data class CreditAdjustRequest(
    @Expose @SerializedName("TransactionData") private var transactionData: TransactionData,
    @Expose @SerializedName("AmountsReq") private var amountsReq: AmountsRequest?,
    @Expose @SerializedName("SendReceiptRequest") private var sendReceiptRequest: SendReceiptRequest?,
    @Expose @SerializedName("OriginalTransactionData") private var originalTransactionData: OriginalTransactionData,
    @Expose @SerializedName("isCommercialCard") private var isCommercialCard: Boolean?,
    @Expose @SerializedName("CommercialCard") private var commercialCard: CommercialCard?,
    @Expose @SerializedName("Signature") private var signature: String?,
    @Expose @SerializedName("IsAmountAdjust") private var isAmountAdjust: Boolean
)
