/*
 * Defines one authenticated v1 call that posts a SyncLastModified body to the syncstatus path of a
 * paylite id. It parses the reply into SyncStatusResponse once the Call is executed or enqueued.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.SyncStatusResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.SyncLastModified
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SyncStatusService {
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
        "Accept: application/vnd.midavo.paylite-v1+json")
    @POST("paylite/id/{payliteId}/syncstatus")
    fun getSyncStatus(
        @Header("Authorization") authorization: String,
        @Path("payliteId") payliteId: String,
        @Body request: SyncLastModified
    ): Call<SyncStatusResponse>
}
