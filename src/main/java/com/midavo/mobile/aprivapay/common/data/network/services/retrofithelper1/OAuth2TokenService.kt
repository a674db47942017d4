/*
 * Wraps the two token endpoints: requestToken posts an OAuthTokenRequest and parses an
 * OAuth2TokenResponse, and expireToken posts an OAuthExpireRequest and discards any body. Neither
 * method takes an Authorization header.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.OAuth2TokenResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.OAuthExpireRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.OAuthTokenRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface OAuth2TokenService {
    /**
     * Content-Type is plain JSON here, while Accept asks for the v2 vendor type.
     */
    @Headers("Content-Type: application/json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    @POST("o/oauth2/token")
    fun requestToken(
        @Body request: OAuthTokenRequest
    ): Call<OAuth2TokenResponse>

    @Headers("Content-Type: application/json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    @POST("o/oauth2/token/expire")
    fun expireToken(
        @Body request: OAuthExpireRequest
    ): Call<Void>
}
