/*
 * Carries a list of digital invoices with a result count and a More flag, decoded by
 * kotlinx.serialization.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let a reply missing a key decode to zero, an empty list or false.
 */
@Serializable
data class PLGetDigitalInvoicesResponse(
    @SerialName("ResultCount") val resultCount: Int = 0,
    @SerialName("DigitalInvoices") val digitalInvoices: List<PLDigitalInvoice> = listOf(),
    @SerialName("More") val more: Boolean = false,
)
