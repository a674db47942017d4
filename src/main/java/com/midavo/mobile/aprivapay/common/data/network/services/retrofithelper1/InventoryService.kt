/*
 * Declares the Retrofit calls that read and change a user's inventory: listing items, creating,
 * updating and deleting single items, setting one item's quantity, bulk updating, and reading and
 * writing item images. Every call takes the full Authorization header value and the user id that
 * fills the payliteId path segment. Two path roots are used, inventory/id and paylite/id, and the
 * two image calls send plain application/json while the rest use the v1 vendor media type. Calls
 * typed Call<Void> return no body, so callers can only check the HTTP status.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryImageResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.InventoryPutResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.CreateInventoryItemRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.CreateInventoryItemResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.ImageGetRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.ImagePutRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.InventoryPutRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.NewQuantityResponse
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.UpdateInventoryItemQuantityRequest
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory.UpdateInventoryItemRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface InventoryService {

    /**
     * Lists the whole inventory of one user, parsed into an InventoryGetResponse.
     */
    @GET("inventory/id/{payliteId}/inventory")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    fun getInventory(@Header("Authorization") authToken: String, @Path("payliteId") userId: String): Call<InventoryGetResponse>

    /**
     * Image lookup is a POST with an ImageGetRequest body rather than a GET, and it uses plain
     * JSON media types, unlike the item calls.
     */
    @POST("paylite/id/{payliteId}/inventory/images")
    @Headers("Content-Type: application/json",
            "Accept: application/json")
    fun getInventoryImages(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: ImageGetRequest): Call<InventoryImageResponse>

    @DELETE("inventory/id/{payliteId}/inventory/{inventoryItemId}")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * The item to delete is named by inventoryItemId in the path, and the Void response means
     * success is read only from the status code.
     */
    fun deleteInventoryItem(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Path("inventoryItemId") inventoryItemId: String): Call<Void>

    @PUT("paylite/id/{payliteId}/inventory")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * This bulk update under the paylite root returns an InventoryPutResponse, while the per-item
     * update below returns no body.
     */
    fun updateInventory(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: InventoryPutRequest): Call<InventoryPutResponse>

    @PUT("paylite/id/{payliteId}/inventory/images")
    @Headers("Content-Type: application/json",
            "Accept: application/json")
    /**
     * Writes images with a PUT to the same path that getInventoryImages POSTs to, so the HTTP
     * method alone decides between read and write.
     */
    fun updateInventoryImages(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: ImagePutRequest): Call<Void>

    @PUT("inventory/id/{payliteId}/inventory/{inventoryItemId}")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * Updates one item with a PUT to its own path, taking both the item id and an
     * UpdateInventoryItemRequest body, and gets no response body back.
     */
    fun updateInventoryItem(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Path("inventoryItemId") inventoryItemId: String, @Body request: UpdateInventoryItemRequest): Call<Void>

    @POST("inventory/id/{payliteId}/inventory/{inventoryItemId}/quantity")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * The quantity change is a POST to the item's quantity sub-path and, unlike the other
     * single-item writes, returns a NewQuantityResponse.
     */
    fun updateInventoryItemQuantity(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Path("inventoryItemId") inventoryItemId: String, @Body request: UpdateInventoryItemQuantityRequest): Call<NewQuantityResponse>

    @POST("inventory/id/{payliteId}/inventory")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    /**
     * Creates an item with a POST to the same collection path that getInventory reads, and parses
     * the answer as a CreateInventoryItemResponse.
     */
    fun createInventoryItem(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body request: CreateInventoryItemRequest): Call<CreateInventoryItemResponse>
}
