/*
 * Groups two authenticated v1 calls for a paylite id. sendVerificationCode posts a SendCodeRequest
 * to the send path, and verifyCode posts a VerifyCodeRequest to the verify path. Both Calls are
 * typed Void, so the outcome comes from the HTTP status alone, and a successful reply gives a null
 * body.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.verifyCode.SendCodeRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.verifyCode.VerifyCodeRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface VerifyCodeService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * The paylite id sits directly after user/ here, not after an id/ segment as in the payment
     * and report paths. It is still URL-encoded by Retrofit.
     */
    @POST("user/{payliteId}/authorization/send")
    fun sendVerificationCode(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SendCodeRequest
    ): Call<Void>

    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    @POST("user/{payliteId}/authorization/verify")
    fun verifyCode(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: VerifyCodeRequest
    ): Call<Void>
}
