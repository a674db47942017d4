/*
 * Decodes a response whose ShowUserBillingAgreement key becomes the Boolean show; the key is
 * required because show has no default.
 */
package com.midavo.mobile.aprivapay.users.data.remote.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLGetUserBillingAgreementResponse(
    @SerialName("ShowUserBillingAgreement")
    val show: Boolean
)
