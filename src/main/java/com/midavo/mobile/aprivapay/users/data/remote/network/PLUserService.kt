/*
 * Retrofit interface for the account users endpoints. Each suspend call takes the Authorization
 * header value, and puts the current user's id in the path segment after account/id. It returns
 * Arrow's ResponseE, whose body is an Either of the decoded PLErrorResponse or the success type.
 * Every endpoint sends and accepts one versioned vendor media type set through @Headers, so a
 * version change means editing all six.
 */
package com.midavo.mobile.aprivapay.users.data.remote.network

import arrow.retrofit.adapter.either.ResponseE
import com.midavo.mobile.aprivapay.common.data.network.dtos.NoContentResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLCreateUserRequest
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLGetUserBillingAgreementResponse
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLGetUsersResponse
import com.midavo.mobile.aprivapay.users.data.remote.network.dtos.PLUpdateUserRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PLUserService {

    @GET("account/id/{currentUserId}/users")
    @Headers(
        "Content-Type: application/vnd.example.payservice-v1+json",
        "Accept: application/vnd.example.payservice-v1+json"
    )
    /**
     * The token goes into the Authorization header exactly as given, so any scheme prefix must
     * already be part of the string.
     */
    suspend fun getUsers(
        @Header(value = "Authorization") token: String,
        @Path("currentUserId") userId: Int
    ): ResponseE<PLErrorResponse, PLGetUsersResponse>

    @POST("account/id/{currentUserId}/users")
    @Headers(
        "Content-Type: application/vnd.example.payservice-v1+json",
        "Accept: application/vnd.example.payservice-v1+json"
    )
    /**
     * Same path as getUsers; the HTTP method alone separates listing from creating, and success
     * carries no content.
     */
    suspend fun createUser(
        @Header(value = "Authorization") token: String,
        @Path("currentUserId") userId: Int,
        @Body request: PLCreateUserRequest
    ): ResponseE<PLErrorResponse, NoContentResponse>

    @GET("account/id/{currentUserId}/UserBillingAgreement")
    @Headers(
        "Content-Type: application/vnd.example.payservice-v1+json",
        "Accept: application/vnd.example.payservice-v1+json"
    )
    /**
     * Read side of the billing agreement; createBillingAgreement POSTs to this same path.
     */
    suspend fun getBillingAgreement(
        @Header(value = "Authorization") token: String,
        @Path("currentUserId") currentUserId: Int
    ): ResponseE<PLErrorResponse, PLGetUserBillingAgreementResponse>

    @DELETE("account/id/{currentUserId}/users/{deletedUserId}")
    @Headers(
        "Content-Type: application/vnd.example.payservice-v1+json",
        "Accept: application/vnd.example.payservice-v1+json"
    )
    /**
     * The only call that names a target user in the path; currentUserId and deletedUserId fill
     * separate segments and must not be swapped.
     */
    suspend fun deleteUser(
        @Header(value = "Authorization") token: String,
        @Path("currentUserId") currentUserId: Int,
        @Path("deletedUserId") deletedUserId: Int
    ): ResponseE<PLErrorResponse, NoContentResponse>

    @PUT("account/id/{currentUserId}/users")
    @Headers(
        "Content-Type: application/vnd.example.payservice-v1+json",
        "Accept: application/vnd.example.payservice-v1+json"
    )
    /**
     * PUTs to the collection path with no target id in the URL, so the user to change can only be
     * identified inside updateUserRequest.
     */
    suspend fun updateUser(
        @Header(value = "Authorization") token: String,
        @Path("currentUserId") currentUserId: Int,
        @Body updateUserRequest: PLUpdateUserRequest
    ): ResponseE<PLErrorResponse, NoContentResponse>

    @POST("account/id/{currentUserId}/UserBillingAgreement")
    @Headers(
        "Content-Type: application/vnd.example.payservice-v1+json",
        "Accept: application/vnd.example.payservice-v1+json"
    )
    /**
     * Sends no request body, so the server receives only the token and the caller id in the path.
     */
    suspend fun createBillingAgreement(
        @Header(value = "Authorization") token: String,
        @Path("currentUserId") currentUserId: Int
    ): ResponseE<PLErrorResponse, NoContentResponse>
}
