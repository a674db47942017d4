/*
 * Declares one authorized POST that creates a digital invoice for a user and returns a
 * CreateInvoiceResponse.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface CreateInvoiceService {

    /**
     * The placeholder is named currentUserId here, not payliteId, so the Path annotation on userId
     * must keep this exact name, or Retrofit fails when it builds the method.
     */
    @POST("digitalinvoice/id/{currentUserId}")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    fun createInvoice(@Header("Authorization") authToken: String,
                      @Path("currentUserId") userId: String,
                      @Body invoice: CreateInvoiceRequest): Call<CreateInvoiceResponse>
}
