/*
 * Declares one GET on account/signup, the path ActivateAccountService uses with PUT, sending
 * merchnum, username and brand as query parameters with a fixed API key header.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface MerchantService {

    @GET("account/signup")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json",
            "Paylite-Api-Key: YOUR_PAYLITE_API_KEY")
    /**
     * The result is Call<Void>, so only the HTTP status tells the caller how the request went;
     * brand is a String here, not an Int.
     */
    fun getAccountSignup(@Query(value = "merchnum") merchnum: String, @Query(value = "username") username: String, @Query(value = "brand") brand: String): Call<Void>
}
