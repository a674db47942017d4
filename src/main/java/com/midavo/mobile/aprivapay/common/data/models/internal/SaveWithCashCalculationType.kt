/*
 * Two calculation modes that Gson maps from the JSON strings WithTax and WithoutTax.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.SerializedName

enum class SaveWithCashCalculationType {
    @SerializedName("WithTax")
    WITH_TAX,
    @SerializedName("WithoutTax")
    WITHOUT_TAX
}
