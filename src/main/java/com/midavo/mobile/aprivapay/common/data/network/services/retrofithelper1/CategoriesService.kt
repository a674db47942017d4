/*
 * Declares three Retrofit calls on one category path of a user, told apart only by HTTP method:
 * GET lists categories, DELETE removes one, and PUT sends one Category. Both calls that change
 * data return a CategoriesChangedResponse. Each call needs the full Authorization header value and
 * the user id for the payliteId segment.
 */
package com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1

import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesChangedResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.CategoriesGetResponse
import com.midavo.mobile.aprivapay.common.data.models.internal.Category
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CategoriesService {

    @GET("paylite/id/{payliteId}/category")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    fun getCategories(@Header("Authorization") authToken: String, @Path("payliteId") userId: String): Call<CategoriesGetResponse>

    /**
     * The category to delete is picked by the uniqueIdentifier query parameter rather than by a
     * path segment or body, so categoryId is appended as ?uniqueIdentifier=value.
     */
    @DELETE("paylite/id/{payliteId}/category")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    fun deleteCategory(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Query("uniqueIdentifier") categoryId: String): Call<CategoriesChangedResponse>

    /**
     * The whole Category is sent as the JSON body, and this interface has no separate create call.
     */
    @PUT("paylite/id/{payliteId}/category")
    @Headers("Content-Type: application/vnd.midavo.paylite-v1+json",
            "Accept: application/vnd.midavo.paylite-v1+json")
    fun updateCategory(@Header("Authorization") authToken: String, @Path("payliteId") userId: String, @Body category: Category): Call<CategoriesChangedResponse>
}
