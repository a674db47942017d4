/*
 * Retrofit service for the digital-invoice endpoints. Every path is scoped under the current
 * user's numeric id, and every call carries a caller-supplied Authorization header. The two reads
 * list invoices or fetch one, and the two writes patch or delete one invoice by id. Each call
 * returns a ResponseE, the Arrow Retrofit adapter type that holds either the decoded
 * PLErrorResponse body or the success body.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.network

import arrow.retrofit.adapter.either.ResponseE
import com.midavo.mobile.aprivapay.common.data.network.dtos.NoContentResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLDigitalInvoice
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLErrorResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLGetDigitalInvoicesResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLInvoiceUpdate
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface PLDigitalInvoiceService {

    /**
     * The two read endpoints use the paylite v3 media type, while the PATCH and DELETE below use
     * v1, so changing the version here does not change the writes.
     */
    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v3+json",
        "Accept: application/vnd.midavo.paylite-v3+json"
    )
    @GET("digitalinvoice/id/{currentUserId}/invoices")
    suspend fun getDigitalInvoices(
        @Header("Authorization") authToken: String,
        @Path("currentUserId") userId: Int,
        @Query("status") status: String?,
        @Query("dueDate") dueDate: String?,
        @Query("after") after: String?,
        @Query("maxRecords") maxRecords: String?
    ): ResponseE<PLErrorResponse, PLGetDigitalInvoicesResponse>

    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v3+json",
        "Accept: application/vnd.midavo.paylite-v3+json"
    )
    @GET("digitalinvoice/id/{currentUserId}/invoices/{invoiceId}")
    suspend fun getDigitalInvoice(
        @Header("Authorization") authToken: String,
        @Path("currentUserId") userId: Int,
        @Path("invoiceId") invoiceId: String
    ): ResponseE<PLErrorResponse, PLDigitalInvoice>

    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json"
    )
    /**
     * The PATCH sends only the PLInvoiceUpdate body, and its success type is NoContentResponse
     * rather than an invoice.
     */
    @PATCH("digitalinvoice/id/{currentUserId}/invoices/{invoiceId}")
    suspend fun updateDigitalInvoice(
        @Header("Authorization") authToken: String,
        @Path("currentUserId") userId: Int,
        @Path("invoiceId") invoiceId: String,
        @Body updates: PLInvoiceUpdate
    ): ResponseE<PLErrorResponse, NoContentResponse>

    @Headers(
        "Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json"
    )
    @DELETE("digitalinvoice/id/{currentUserId}/invoices/{invoiceId}")
    suspend fun deleteDigitalInvoice(
        @Header("Authorization") authToken: String,
        @Path("currentUserId") userId: Int,
        @Path("invoiceId") invoiceId: String
    ): ResponseE<PLErrorResponse, NoContentResponse>

}
