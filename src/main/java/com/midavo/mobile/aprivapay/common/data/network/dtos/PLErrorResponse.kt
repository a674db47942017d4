/*
 * Holds an error reply that either Gson or kotlinx.serialization can map, because every field
 * carries both libraries' key annotations with the same JSON names, such as Code and LogID.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import java.util.UUID

/**
 * Every field has a default, so kotlinx.serialization can decode a body that lacks any key; LogID
 * text is turned into a UUID by UUIDSerializer.
 */
@Serializable
data class PLErrorResponse(
    @Expose @SerializedName("Code") @SerialName("Code") val code: Int? = null,
    @Expose @SerializedName("Message") @SerialName("Message") val message: String = "",
    @Expose @SerializedName("LogID") @SerialName("LogID")
    @Serializable(with = UUIDSerializer::class) val logId: UUID? = null,
    @Expose @SerializedName("StackTrace") @SerialName("StackTrace") val stackTrace: String? = null
)
