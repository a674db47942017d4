/*
 * Holds one Gson-mapped flag, read from the JSON key "Enabled", which is false by default.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SurchargeSettings(

    @SerializedName("Enabled")
    @Expose
    var isEnabled: Boolean = false

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurchargeSettings) return false

        if (this.isEnabled != other.isEnabled) return false

        return true
    }

    /**
     * isEnabled is a var, so changing it after the object is put in a hash-based set or map
     * changes its hash.
     */
    override fun hashCode(): Int = isEnabled.hashCode()

    override fun toString(): String {
        return "SurchargeSettings(isEnabled=$isEnabled)"
    }

}
