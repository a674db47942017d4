/*
 * Maps customer kinds to the exact strings the server's JSON carries, through SerialName.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The kind of customer as the server names it.
 */
@Serializable
enum class PLCustomerType {
    @SerialName("Individual")
    INDIVIDUAL,

    @SerialName("Business")
    BUSINESS
}
