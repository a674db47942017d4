package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import java.math.BigDecimal
import java.util.Date

/**
 * The account's settings configuration sent with the user details: which save-with-cash mode the
 * merchant uses, its rate, and when the settings last changed.
 */
data class PLSettingsConfig(
    @Expose
    @SerializedName("SaveWithCashType")
    var saveWithCashType: SaveWithCashType = SaveWithCashType.CASH_DISCOUNT,

    @Expose
    @SerializedName("SaveWithCashPercentageRate")
    var saveWithCashPercentageRate: BigDecimal = BigDecimal.ZERO,

    @Expose
    @SerializedName("LastModified")
    var lastModified: Date? = null,
)
