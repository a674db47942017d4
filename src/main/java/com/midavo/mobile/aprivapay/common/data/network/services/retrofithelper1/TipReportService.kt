/*
 * Defines one authenticated call that posts a TipReportRequest to the tipreport path of a paylite
 * id and parses a TipReportResponse. It shares the report/id prefix with the sales history calls
 * but declares v1, not v2.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.TipReportResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.tip.TipReportRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface TipReportService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    @POST("report/id/{payliteId}/tipreport")
    fun getTipReport(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: TipReportRequest
    ): Call<TipReportResponse>
}
