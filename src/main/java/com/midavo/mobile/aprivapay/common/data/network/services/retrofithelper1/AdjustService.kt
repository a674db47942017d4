/*
 * Declares two Retrofit POST calls to the same credit adjust path, one taking a
 * CreditAdjustRequest and one a TipAdjustRequest, and both answered with a CreditAdjustResponse.
 * These calls use the v2 media type in Content-Type and Accept, unlike the v1 services beside
 * them.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.CreditAdjustResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.CreditAdjustRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.tip.TipAdjustRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AdjustService {

    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
            "Accept: application/vnd.midavo.paylite-v2+json")
    /**
     * The caller passes the full Authorization header value, and Retrofit URL-encodes userId into
     * the payliteId path segment.
     */
    @POST("payment/id/{payliteId}/credit/adjust")
    fun adjustCredit(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: CreditAdjustRequest): Call<CreditAdjustResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
            "Accept: application/vnd.midavo.paylite-v2+json")
    /**
     * Only the body type differs from adjustCredit; the path, headers and response type are the
     * same.
     */
    @POST("payment/id/{payliteId}/credit/adjust")
    fun adjustTip(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: TipAdjustRequest): Call<CreditAdjustResponse>
}
