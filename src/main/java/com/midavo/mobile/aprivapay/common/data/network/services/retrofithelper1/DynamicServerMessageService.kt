/*
 * Declares one GET that asks for a server message for the running client. The client describes
 * itself through query parameters for platform, OS version, device model, brand, application, app
 * version and build.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.DynamicServerMessageResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface DynamicServerMessageService {

    /**
     * This call sends a fixed Paylite-Api-Key header and takes no Authorization value, so it needs
     * no user token.
     */
    @GET("configuration/client/action")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json",
            "Paylite-Api-Key: YOUR_PAYLITE_API_KEY")
    /**
     * Brand is the only Int parameter, and Retrofit turns it into text with toString; the query
     * keys keep the capitalization written here.
     */
    fun getDynamicServerMessage(@Query(value = "Platform") platform: String, @Query(value = "OSVersion") OSVersion: String,
                                @Query(value = "DeviceModel") deviceModel: String, @Query(value = "Brand") brand: Int,
                                @Query(value = "Application") application: String, @Query(value = "AppVersion") appVersion: String,
                                @Query(value = "Build") build: String): Call<DynamicServerMessageResponse>
}
