/*
 * Reads and writes the settings resource at one path under the v3 vendor type. updateSettings
 * sends a SettingsPutRequest with PUT and discards the reply. getSettings fetches the same path
 * and parses the reply into Settings.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.Settings
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SettingsPutRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

interface SettingService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v3+json",
        "Accept: application/vnd.midavo.paylite-v3+json")
    @PUT("paylite/id/{payliteId}/settings")
    fun updateSettings(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SettingsPutRequest
    ): Call<Void>

    @Headers("Content-Type: application/vnd.midavo.paylite-v3+json",
        "Accept: application/vnd.midavo.paylite-v3+json")
    /**
     * This GET has no body, so Retrofit sends the declared Content-Type value as a plain request
     * header instead of attaching it to a body.
     */
    @GET("paylite/id/{payliteId}/settings")
    fun getSettings(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String
    ): Call<Settings>
}
