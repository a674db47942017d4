/*
 * Declares the Retrofit call that creates an account with a PUT to account/signup. The call takes
 * no Authorization header and sends a fixed Paylite-Api-Key header instead.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.CreateAccountResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.CreateAccountRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.PUT

interface ActivateAccountService {

    @PUT("account/signup")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json",
            "Paylite-Api-Key: YOUR_PAYLITE_API_KEY")
    /**
     * The returned Call does nothing until execute or enqueue runs it, and the
     * CreateAccountRequest becomes the JSON body.
     */
    fun activateAccount(@Body createAccountRequest: CreateAccountRequest): Call<CreateAccountResponse>
}
