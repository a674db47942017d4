package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This stores the encrypted track data payload
 */
@Serializable
data class PLEncryptedData(
        /** Data from the first track */
        @SerialName("Track1")
        val track1: String = "",
        /** Data from the second track */
        @SerialName("Track2")
        val track2: String = "",
        /** Combination of [track1] and [track2] */
        @SerialName("CombinedBlock")
        val combinedTracks: String = ""
)
