/*
 * Serializable card payload carrying reader, key identifiers, masked and encrypted card data and
 * an encoding type; every field has a default, so JSON missing any key still decodes.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * encodingType holds an enum constant's name as text, defaulting to PLEncodingType.None.
 */
@Serializable
data class PLProtectedCardData(
    @SerialName("Reader")
    val reader : String = "",
    @SerialName("KeyID")
    val keyId : String = "",
    @SerialName("KeySerialNumber")
    val ksn : String = "",
    @SerialName("MaskedCardData")
    val maskedCardData : PLMaskedCardData = PLMaskedCardData(),

    @SerialName("EncryptedData")
    val encryptedData : PLEncryptedData = PLEncryptedData(),

    @SerialName("EncodingType")
    val encodingType : String = PLEncodingType.None.name
)
