/*
 * Defines the two invoice delivery channels, which serialize as "Phone" and "Email" rather than as
 * the constant names.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PLInvoiceDeliveryMethod {
    @SerialName("Phone")
    PHONE,

    @SerialName("Email")
    EMAIL
}
