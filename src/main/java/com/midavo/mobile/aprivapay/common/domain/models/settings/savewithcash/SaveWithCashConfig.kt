/*
 * Parcelable save-with-cash setting: whether it is on, which type applies, and the percentage
 * rate.
 */
package com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class SaveWithCashConfig(
    val isEnabled: Boolean,
    val saveWithCashType: SaveWithCashType,
    val percentageRate: BigDecimal,
) : Parcelable
