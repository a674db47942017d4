/*
 * Carries a single Gson-mapped flag, read from the "Enabled" JSON key and false by default.
 * Equality, hash and text form all depend on that flag alone.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class CashDiscountSettings (
        @Expose
        @SerializedName("Enabled")
        var isEnabled: Boolean = false
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CashDiscountSettings) return false

        if (isEnabled != other.isEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        return isEnabled.hashCode()
    }

    override fun toString(): String {
        return "CashDiscountSettings(isEnabled=$isEnabled)"
    }
}
