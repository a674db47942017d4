/*
 * Declares one authorized GET that fetches a CapkResponse from the pk/update configuration path of
 * one user.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.CapkResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface CapkService {

    @GET("configuration/id/{payliteId}/pk/update")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * fileDescriptor is nullable, and when it is null Retrofit drops the query parameter from the
     * URL entirely.
     */
    fun fetchCapkUpdate(@Header("Authorization") authToken: String,
                        @Path("payliteId") userId: String,
                        @Query("fileDescriptor") fileDescriptor: String?): Call<CapkResponse>
}
