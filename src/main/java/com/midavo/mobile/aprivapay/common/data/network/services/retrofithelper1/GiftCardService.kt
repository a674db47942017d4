/*
 * Declares one authorized POST that reads a gift card balance for a user, sending a
 * GiftBalanceGetRequest body and parsing a GiftBalanceGetResponse.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.gift.GiftBalanceGetResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface GiftCardService {

    /**
     * This read is a POST, so its details travel in the body rather than the URL, under the
     * payment storedvalue path.
     */
    @POST("payment/id/{payliteId}/storedvalue/balance")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    fun getGiftBalance(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: GiftBalanceGetRequest): Call<GiftBalanceGetResponse>
}
