/*
 * Maps a server response holding the category list and the "ServerGetTimeStamp" date. Two
 * responses are equal only when both the list, compared element by element in order, and the date
 * match.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class CategoriesGetResponse(
        @SerializedName("Categories")
        @Expose
        var categories: List<Category>,

        @SerializedName("ServerGetTimeStamp")
        @Expose
        var serverSyncDate: Date
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoriesGetResponse) return false

        if (categories != other.categories) return false
        if (serverSyncDate != other.serverSyncDate) return false

        return true
    }

    /**
     * Combines the two hashes as 31 * listHash + dateHash, so equal responses always give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = categories.hashCode()
        result = 31 * result + serverSyncDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoriesGetResponse(categories=$categories, serverSyncDate=$serverSyncDate)"
    }
}
