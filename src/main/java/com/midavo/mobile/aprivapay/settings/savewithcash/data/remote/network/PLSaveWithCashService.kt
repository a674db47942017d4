/*
 * Declares Retrofit endpoints for reading and accepting an account's surcharge and cash discount
 * agreements. Each agreement has a GET returning a DTO with a nullable show flag and a POST that
 * returns NoContentResponse. Every call takes an Authorization header value and the account id as
 * a path segment. Results come back as arrow ResponseE, holding either a PLErrorResponse or the
 * body. All four send the same vendor media type in Content-Type and Accept.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network

import arrow.retrofit.adapter.either.ResponseE

import com.midavo.mobile.aprivapay.common.data.network.dtos.NoContentResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.dtos.CashDiscountAgreement
import com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.dtos.SurchargeAgreement

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface PLSaveWithCashService {
    /**
     * The GET and POST share this path, so only the HTTP method tells reading apart from
     * accepting.
     */
    @GET("account/id/{currentUserId}/SurchargeAgreement")
    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json"
    )
    suspend fun getSurchargeAgreement(
        @Header("Authorization") basicAuth: String,
        @Path("currentUserId") currentUserId: Int,
    ): ResponseE<PLErrorResponse, SurchargeAgreement>

    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json"
    )
    /**
     * Sends no request body, so the POST itself is the acceptance.
     */
    @POST("account/id/{currentUserId}/SurchargeAgreement")
    suspend fun postSurchargeAgreement(
        @Header("Authorization") basicAuth: String,
        @Path("currentUserId") currentUserId: Int
    ): ResponseE<PLErrorResponse, NoContentResponse>

    @GET("account/id/{currentUserId}/CashDiscountAgreement")
    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json"
    )
    suspend fun getCashDiscountAgreement(
        @Header("Authorization") basicAuth: String,
        @Path("currentUserId") currentUserId: Int,
    ): ResponseE<PLErrorResponse, CashDiscountAgreement>

    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json"
    )
    @POST("account/id/{currentUserId}/CashDiscountAgreement")
    suspend fun postCashDiscountAgreement(
        @Header("Authorization") basicAuth: String,
        @Path("currentUserId") currentUserId: Int
    ): ResponseE<PLErrorResponse, NoContentResponse>
}
