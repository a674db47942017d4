/*
 * Declares the payment calls for one paylite id as authenticated POSTs under
 * payment/id/{payliteId}. These cover credit, cash and check sales, follow-up processing and
 * partial approval, refunds, reversal and stored value redemption. Each method pins its own vendor
 * media type, and the versions range from v1 to v5, so the server reads each body according to the
 * version declared on that method. Several methods share SaleRequest or RefundRequest but parse
 * different response types. Every method only builds a Call until it is executed or enqueued.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.CreditRefundResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CreditSaleResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.GiftTransactionResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.ReversalResponses
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.RefundRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.PartialApprovalRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ProcessSaleRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.ReversalRequests
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.sale.SaleRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface TransactionService {
    /**
     * creditSale, cashSale and checkSale all send SaleRequest. Credit and cash declare v3 while
     * check declares v2, so a change to SaleRequest fields reaches each endpoint under a different
     * version. Only creditSale parses CreditSaleResponse; the cash and check sales parse
     * TransactionResponse.
     */
    @Headers("Content-Type: application/vnd.midavo.paylite-v3+json",
        "Accept: application/vnd.midavo.paylite-v3+json")
    @POST("payment/id/{payliteId}/credit/sale")
    fun creditSale(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SaleRequest
    ): Call<CreditSaleResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * processCreditSale and partialCreditApproval both reply with TransactionResponse under v1,
     * and each takes its own request type instead of SaleRequest.
     */
    @POST("payment/id/{payliteId}/credit/process")
    fun processCreditSale(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: ProcessSaleRequest
    ): Call<TransactionResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    @POST("payment/id/{payliteId}/credit/partial")
    fun partialCreditApproval(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: PartialApprovalRequest
    ): Call<TransactionResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v5+json",
        "Accept: application/vnd.midavo.paylite-v5+json")
    /**
     * refundCredit and refundCash post the same RefundRequest, but the credit refund declares v5
     * and parses CreditRefundResponse. The cash refund declares v4 and parses TransactionResponse.
     */
    @POST("payment/id/{payliteId}/credit/refund")
    fun refundCredit(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: RefundRequest
    ): Call<CreditRefundResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    /**
     * reverseCredit is the only call here that uses ReversalRequests and ReversalResponses, and it
     * declares v2 for both directions.
     */
    @POST("payment/id/{payliteId}/credit/reversal")
    fun reverseCredit(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: ReversalRequests
    ): Call<ReversalResponses>

    @Headers("Content-Type: application/vnd.midavo.paylite-v4+json",
        "Accept: application/vnd.midavo.paylite-v4+json")
    @POST("payment/id/{payliteId}/cash/refund")
    fun refundCash(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: RefundRequest
    ): Call<TransactionResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v3+json",
        "Accept: application/vnd.midavo.paylite-v3+json")
    @POST("payment/id/{payliteId}/cash/sale")
    fun cashSale(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SaleRequest
    ): Call<TransactionResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v2+json",
        "Accept: application/vnd.midavo.paylite-v2+json")
    @POST("payment/id/{payliteId}/check/sale")
    fun checkSale(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SaleRequest
    ): Call<TransactionResponse>

    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * Stored value redemption reuses SaleRequest but declares v1 and parses
     * GiftTransactionResponse, so its reply shape differs from the card, cash and check sales.
     */
    @POST("payment/id/{payliteId}/storedvalue/redemption")
    fun redeemStoredValue(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SaleRequest
    ): Call<GiftTransactionResponse>
}
