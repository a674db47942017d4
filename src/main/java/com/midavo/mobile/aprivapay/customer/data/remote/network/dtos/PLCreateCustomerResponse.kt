/*
 * Reads the create-customer response body, decoding the identifier field through UUIDSerializer
 * into a nullable UUID.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class PLCreateCustomerResponse(
    @Serializable(UUIDSerializer::class)
    @SerialName("UniqueIdentifier")
    val uid: UUID?,
)
