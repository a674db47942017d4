/*
 * Wraps the server's "SyncDate" value from a Gson-mapped response. Equality, hash and toString
 * depend only on that date, so two responses carrying the same instant compare equal.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class CategoriesChangedResponse(
        @Expose
        @SerializedName("SyncDate")
        var serverSyncDate: Date
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoriesChangedResponse) return false

        if (serverSyncDate != other.serverSyncDate) return false

        return true
    }

    override fun hashCode(): Int {
        return serverSyncDate.hashCode()
    }

    override fun toString(): String {
        return "CategoriesChangedResponse(" +
                "serverSyncDate=$serverSyncDate)"
    }
}
