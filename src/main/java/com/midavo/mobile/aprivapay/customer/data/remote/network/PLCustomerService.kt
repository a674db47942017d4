/*
 * Retrofit declarations for the customer endpoints under the current user's path: list, create,
 * read, update and delete. Each call takes the Authorization header value and the numeric user id
 * per request and sends fixed versioned JSON media types. Each returns a ResponseE whose error
 * side is decoded as PLErrorResponse and whose success side is the named DTO. Customer ids travel
 * as strings in the path.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.network

import arrow.retrofit.adapter.either.ResponseE
import com.midavo.mobile.aprivapay.common.data.network.dtos.NoContentResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCreateCustomerResponse
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerInfo
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerWithDetails
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLGetCustomersResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PLCustomerService {

    @GET("paylite/id/{currentUserId}/customers")
    @Headers(
        "Content-Type: application/vnd.example.paylite-v1+json",
        "Accept: application/vnd.example.paylite-v1+json",
    )
    /**
     * Retrofit leaves out any query parameter whose value is null, so passing null for after,
     * maxRecords or searchString drops it from the URL; maxRecords is a String, so a limit of 25
     * is sent as "25".
     */
    suspend fun listCustomers(
        @Header("Authorization") authorization: String,
        @Path("currentUserId") currentUserId: Int,
        @Query("After") after: String? = null,
        @Query("MaxRecords") maxRecords: String? = null,
        @Query("SearchString") searchString: String? = null,
    ): ResponseE<PLErrorResponse, PLGetCustomersResponse>

    @Headers(
        "Content-Type: application/vnd.example.paylite-v1+json",
        "Accept: application/vnd.example.paylite-v1+json",
    )
    /**
     * The PLCustomerInfo body is serialized as the request JSON; the response carries only the new
     * customer's identifier.
     */
    @POST("paylite/id/{currentUserId}/customers")
    suspend fun createCustomer(
        @Header("Authorization") authorization: String,
        @Path("currentUserId") currentUserId: Int,
        @Body customerInfo: PLCustomerInfo,
    ): ResponseE<PLErrorResponse, PLCreateCustomerResponse>

    @GET("paylite/id/{currentUserId}/customers/{customerId}")
    @Headers(
        "Content-Type: application/vnd.example.paylite-v1+json",
        "Accept: application/vnd.example.paylite-v1+json",
    )
    /**
     * Returns the detailed DTO, the form that toCustomerWithDetails maps.
     */
    suspend fun getCustomer(
        @Header("Authorization") authorization: String,
        @Path("currentUserId") currentUserId: Int,
        @Path("customerId") customerId: String,
    ): ResponseE<PLErrorResponse, PLCustomerWithDetails>

    @Headers(
        "Content-Type: application/vnd.example.paylite-v1+json",
        "Accept: application/vnd.example.paylite-v1+json",
    )
    /**
     * Sends the full PLCustomerInfo body for the customer named in the path; success yields
     * NoContentResponse rather than the updated record.
     */
    @PUT("paylite/id/{currentUserId}/customers/{customerId}")
    suspend fun updateCustomer(
        @Header("Authorization") authorization: String,
        @Path("currentUserId") currentUserId: Int,
        @Path("customerId") customerId: String,
        @Body customerInfo: PLCustomerInfo,
    ): ResponseE<PLErrorResponse, NoContentResponse>

    @DELETE("paylite/id/{currentUserId}/customers/{customerId}")
    @Headers(
        "Content-Type: application/vnd.example.paylite-v1+json",
        "Accept: application/vnd.example.paylite-v1+json",
    )
    /**
     * Success also yields NoContentResponse, so the caller learns only that the call succeeded.
     */
    suspend fun deleteCustomer(
        @Header("Authorization") authorization: String,
        @Path("currentUserId") currentUserId: Int,
        @Path("customerId") customerId: String,
    ): ResponseE<PLErrorResponse, NoContentResponse>

}
