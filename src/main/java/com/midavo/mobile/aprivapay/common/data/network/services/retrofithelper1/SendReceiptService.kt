/*
 * Defines one authenticated call that posts a SendReceiptRequest for a paylite id. Because the
 * Call is typed Void, success can only be judged from the HTTP status, and a successful reply
 * gives a null body.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SendReceiptRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SendReceiptService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    @POST("paylite/id/{payliteId}/receipt/message")
    fun sendReceipt(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SendReceiptRequest
    ): Call<Void>
}
