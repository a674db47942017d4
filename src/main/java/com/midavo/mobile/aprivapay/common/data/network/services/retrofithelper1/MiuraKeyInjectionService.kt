/*
 * Declares two authenticated Retrofit calls for hardware setup, both under the v1 vendor media
 * type. initializeHardware posts a MiuraKeyInjectionRequest and parses the reply into
 * MiuraKeyInjectionResponse. updateBillingConfiguration reports a true or false outcome against a
 * billing id and reads no reply body. Each method only builds a Call, and nothing is sent until
 * the caller runs execute or enqueue.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.MiuraKeyInjectionRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MiuraKeyInjectionService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    @POST("configuration/hardware/initialize")
    fun initializeHardware(
        @Header("Authorization") authorization: String,
        @Body request: MiuraKeyInjectionRequest
    ): Call<MiuraKeyInjectionResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * billingId is URL-encoded into the path, successful is added to the URL as ?successful=true
     * or false, and a Void reply yields a null body.
     */
    @POST("configuration/hardware/billing/id/{billingId}/update")
    fun updateBillingConfiguration(
        @Header("Authorization") authorization: String,
        @Path("billingId") billingId: String,
        @Query("successful") successful: Boolean
    ): Call<Void>
}
