/*
 * Groups optional tender metadata as Gson reads it: payment items under the JSON key
 * "PaymentItems", a LatLong string and sales-tax rate entries, each null by default.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class TenderTransactionMeta(

    @SerializedName("PaymentItems")
    @Expose
    val items: List<PaymentItem>? = null,

    @SerializedName("LatLong")
    @Expose
    val latLong: String? = null,

    @SerializedName("SalesTaxRateInfos")
    @Expose
    val salesTaxRateInfos: List<SalesTaxRateInfo>? = null

) : GsonObjectInterface()
