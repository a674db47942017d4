/*
 * Gson model of a sales history reply: a result count and raw sale entries, plus a transactions
 * list that carries no Gson annotations.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SalesHistoryResponse (
    @SerializedName("ResultCount")
    @Expose
    var resultCount: Int = 0,

    @SerializedName("Sales")
    @Expose
    var sales: List<SalesInfoResponse> = ArrayList(),

    var transactions: List<Transaction> = ArrayList()
)
