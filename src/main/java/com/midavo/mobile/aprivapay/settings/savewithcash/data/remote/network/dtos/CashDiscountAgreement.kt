package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable so a missing or null ShowCashDiscountAgreement field maps to the unknown (null) state.
 */
@Serializable
data class CashDiscountAgreement(
    /**
     * If the user wants to show the save with cash (cash discount) suggestion.
     */
    @SerialName("ShowCashDiscountAgreement")
    val showCashDiscountAgreement: Boolean?
)
