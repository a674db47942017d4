/*
 * Defines a single call that asks the server to send a password reset. It posts a
 * ResetPasswordRequest without an Authorization header and discards the reply body.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.ResetPasswordRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ResetPasswordService {
    /**
     * These three headers are fixed at compile time and go out on every reset call.
     */
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json",
        "Paylite-Api-Key: YOUR_PAYLITE_API_KEY")
    @POST("account/security/password/reset/send")
    fun sendPasswordReset(
        @Body request: ResetPasswordRequest
    ): Call<Void>
}
