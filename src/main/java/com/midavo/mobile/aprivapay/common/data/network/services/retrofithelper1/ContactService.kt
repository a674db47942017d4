/*
 * Declares one POST that creates a contact under user/{payliteId}/contacts, a path shape that
 * differs from the id-based paths of the other services.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.CreateContactResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.CreateContactRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ContactService {

    @POST("user/{payliteId}/contacts")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * The CreateContactRequest becomes the JSON body and the answer is parsed into a
     * CreateContactResponse; the call runs only when it is executed or enqueued.
     */
    fun createContact(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body newContactRequest: CreateContactRequest): Call<CreateContactResponse>
}
