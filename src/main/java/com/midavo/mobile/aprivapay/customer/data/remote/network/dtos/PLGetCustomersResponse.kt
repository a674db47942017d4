/*
 * Serializable response holding a list of PLCustomer entries and a Boolean read from the "More"
 * key.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLGetCustomersResponse(
    @SerialName("More") val more: Boolean,
    @SerialName("Customers") val customers : List<PLCustomer>
)
