/*
 * Wraps the list of transaction responses that Gson reads from the JSON key ReversalResponses.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReversalResponses(
    @SerializedName("ReversalResponses")
    @Expose
    var responses: List<TransactionResponse>
)
