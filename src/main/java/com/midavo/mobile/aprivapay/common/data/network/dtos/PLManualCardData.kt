/*
 * Holds a card number and expiration date as plain strings under the JSON keys PAN and
 * ExpirationDate, both defaulting to null.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLManualCardData(
    @SerialName("PAN")
    var pan: String? = null,
    @SerialName("ExpirationDate")
    var expDate: String? = null
)
