/*
 * Maps a customer record to and from JSON with kotlinx.serialization, binding capitalized wire
 * keys to Kotlin properties and reading the identifier through UUIDSerializer.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Only jobTitle has a default, so decoding accepts JSON without JobTitle; the other keys,
 * including the nullable ones, are required unless the Json instance is configured otherwise.
 */
@Serializable
data class PLCustomer(
    @Serializable(UUIDSerializer::class) @SerialName("UniqueIdentifier") val uid: UUID?,
    @SerialName("CustomerType")
    val type: PLCustomerType,
    @SerialName("FirstName") val firstName: String?,
    @SerialName("LastName") val lastName: String?,
    @SerialName("BusinessName") val businessName: String?,
    @SerialName("JobTitle")
    val jobTitle: String? = null,
)
