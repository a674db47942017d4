/*
 * Card data read by a reader: key id, ksn, masked digits, and the encrypted payload with its
 * encoding type.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

data class ProtectedCardData(
        var reader: String,
        var keyId: String,
        var ksn: String,
        var maskedCardData: MaskedCardData,
        var encryptedData: EncryptedData,
        var encodingType: String
)
