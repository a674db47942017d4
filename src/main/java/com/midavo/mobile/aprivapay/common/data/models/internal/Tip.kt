/*
 * Holds one tip entry mapped by Gson, with the value under the JSON key "Tip" read into amount.
 * Every field is optional and null by default.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Tip(

    @SerializedName("FirstName")
    @Expose
    val firstName: String? = null,

    @SerializedName("LastName")
    @Expose
    val lastName: String? = null,

    @SerializedName("UserName")
    @Expose
    val userName: String? = null,

    @SerializedName("Tip")
    @Expose
    val amount: Double? = null

) {
    /**
     * Replaces the data class equals with the same rule: all four fields must be equal, and a null
     * matches only a null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tip) return false

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (userName != other.userName) return false
        if (amount != other.amount) return false

        return true
    }

    /**
     * Each null field adds 0. For example, with only amount set, the result is amount.hashCode().
     */
    override fun hashCode(): Int {
        var result = firstName?.hashCode() ?: 0
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        return result
    }
}
