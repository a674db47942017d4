package com.midavo.mobile.aprivapay.common.domain.models.transaction

/**
 * The encrypted track data of a card read: each track, and both combined.
 */
data class EncryptedData(
        var track1: String = "",
        var track2: String = "",
        var combinedTracks: String = ""
)
