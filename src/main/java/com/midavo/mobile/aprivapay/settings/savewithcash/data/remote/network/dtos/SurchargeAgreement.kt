package com.midavo.mobile.aprivapay.settings.savewithcash.data.remote.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable so a missing or null ShowSurchargeAgreement field maps to the unknown (null) state.
 */
@Serializable
data class SurchargeAgreement(
    /**
     * If the user wants to show the save with cash (surcharge) suggestion.
     */
    @SerialName("ShowSurchargeAgreement")
    val showSurchargeAgreement: Boolean?
)
