/*
 * Carries an invoice's recipient email, recipient phone and delivery channel for an update, with
 * every field optional and defaulting to null.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer
import com.midavo.mobile.aprivapay.common.domain.models.Email
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The email field is encoded through EmailSerializer to convert the Email model, while phone stays
 * a raw string; the JSON keys are RecipientEmail, RecipientPhone and DeliveryMethod.
 */
@Serializable
data class PLInvoiceUpdate(
    @SerialName("RecipientEmail")
    @Serializable(with = EmailSerializer::class)
    var email: Email? = null,
    @SerialName("RecipientPhone")
    var phone: String? = null,
    @SerialName("DeliveryMethod")
    var deliveryMethod: PLInvoiceDeliveryMethod? = null
)
