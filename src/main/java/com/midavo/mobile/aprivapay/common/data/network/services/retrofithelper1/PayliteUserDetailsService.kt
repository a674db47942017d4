/*
 * Defines one authenticated call that fetches user details. It posts a PayliteUserDetailsRequest
 * to a path keyed by the auth user id and parses the reply into PayliteUserDetails once the Call
 * is executed or enqueued.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.PayliteUserDetails
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.PayliteUserDetailsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface PayliteUserDetailsService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    @POST("account/authId/{authUserId}/user/details")
    fun fetchUserDetails(
        @Header("Authorization") authorization: String,
        @Path("authUserId") authUserId: String,
        @Body request: PayliteUserDetailsRequest
    ): Call<PayliteUserDetails>
}
