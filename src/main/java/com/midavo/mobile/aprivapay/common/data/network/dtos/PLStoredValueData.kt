/*
 * Defines the stored-value payload for kotlinx.serialization, pairing card data with an entry
 * method; both properties default, so either key may be absent when decoding.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLStoredValueData(
    @SerialName("CardData") private var cardData: PLStoredValueCardData = PLStoredValueCardData(),
    @SerialName("EntryMethod") val entryMethod: String = ""
)
