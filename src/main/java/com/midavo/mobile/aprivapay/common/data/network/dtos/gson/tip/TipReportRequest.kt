/*
 * Holds the date range of a tip report request, sent as FromDate and ToDate strings; the code
 * checks neither their format nor their order.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.tip

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TipReportRequest(

        @Expose
        @SerializedName(value = "FromDate")
        val fromDate: String,

        @Expose
        @SerializedName(value = "ToDate")
        val toDate: String
)
