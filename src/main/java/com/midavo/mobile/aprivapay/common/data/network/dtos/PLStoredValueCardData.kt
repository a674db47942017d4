/*
 * Stored-value card payload with optional manual and protected card data, both null by default;
 * nothing requires exactly one of them.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLStoredValueCardData(
    @SerialName("ManualCardData")
    val manualCardData: PLManualCardData? = null,

    @SerialName("ProtectedCardData")
    val protectedCardData: PLProtectedCardData? = null
)
