/*
 * Defines two authenticated report calls that share one request type and one response type and
 * differ only in the final path segment. getAccountSalesHistory targets accountsaleshistory and
 * getUserSalesHistory targets usersaleshistory under the same paylite id, so the caller picks the
 * scope by choosing the method.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.SalesHistoryResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SalesHistoryRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SalesHistoryService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    /**
     * payliteId is URL-encoded into the path, and the Authorization value is sent exactly as
     * given, so the caller must include any scheme prefix.
     */
    @POST("report/id/{payliteId}/accountsaleshistory")
    fun getAccountSalesHistory(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SalesHistoryRequest
    ): Call<SalesHistoryResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    @POST("report/id/{payliteId}/usersaleshistory")
    fun getUserSalesHistory(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SalesHistoryRequest
    ): Call<SalesHistoryResponse>
}
