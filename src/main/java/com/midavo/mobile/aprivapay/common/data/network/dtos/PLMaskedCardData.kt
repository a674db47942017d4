/*
 * Holds a card's first-six and last-four strings and its holder name, serialized under FirstSix,
 * LastFour and CardHolderName.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to an empty string, so a missing key decodes to "" rather than null or an
 * error.
 */
@Serializable
data class PLMaskedCardData(
    @SerialName("FirstSix")
    var firstSix: String = "",
    @SerialName("LastFour")
    var lastFour: String = "",
    @SerialName("CardHolderName")
    var cardHolderName: String = "",
)
