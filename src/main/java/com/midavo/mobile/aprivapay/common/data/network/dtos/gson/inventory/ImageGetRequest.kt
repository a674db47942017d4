/*
 * Requests images by identifier, wrapping each identifier string in an object keyed
 * UniqueIdentifier inside a UniqueIdentifiers list.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson.inventory

import com.midavo.mobile.aprivapay.common.data.models.internal.GsonObjectInterface
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ImageGetRequest(
    @SerializedName("UniqueIdentifiers") @Expose private val uids: List<UniqueImageIdentifier>?
) {
    class UniqueImageIdentifier(uid: String)
        : GsonObjectInterface() {

        @SerializedName("UniqueIdentifier") @Expose
        private val uid: String = uid

        /**
         * Compares by uid alone, so the outer data class's list equality matches identifiers by
         * value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UniqueImageIdentifier) return false

            if (uid != other.uid)
                return false

            return true
        }

        override fun hashCode(): Int {
            return uid.hashCode()
        }
    }
}
