/*
 * Holds invoice details for network exchange through kotlinx.serialization, mapping each property
 * to a capitalized JSON key with @SerialName. UUID, Date and Email values go through their own
 * serializers. Recipient data nests consumer type, status and contact fields, and defaults fill in
 * keys missing on decode.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import com.midavo.mobile.aprivapay.common.domain.models.Email
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date
import java.util.UUID

/**
 * When DueDate is absent or not passed, dueDate becomes the time of construction rather than null,
 * and delivery falls back to EMAIL.
 */
@Serializable
data class PLInvoiceDetailsData(
    @Serializable(with = UUIDSerializer::class)
    @SerialName("ConsumerUniqueIdentifier")
    val consumerUniqueIdentifier: UUID? = null,
    @Serializable(with = DateSerializer::class)
    @SerialName("DueDate")
    val dueDate: Date? = Date(),
    @SerialName("DeliveryMethod")
    val deliveryMethod: PLInvoiceDeliveryMethod = PLInvoiceDeliveryMethod.EMAIL,
    @SerialName("RecipientData")
    val recipientData: PLRecipientData? = null,
    @SerialName("Comments")
    val comments: String? = null,
    @SerialName("TermsAndConditions")
    val terms: String? = null
) {

    /**
     * An omitted ConsumerData key yields an empty PLConsumerData whose fields are all null, not a
     * null object.
     */
    @Serializable
    data class PLRecipientData(
        @SerialName("ConsumerType")
        val consumerType: PLConsumerType = PLConsumerType.CUSTOMER,
        @SerialName("ConsumerStatus")
        val consumerStatus: PLConsumerStatus? = PLConsumerStatus.ACTIVE,
        @SerialName("ConsumerData")
        val consumerData: PLConsumerData? = PLConsumerData()
    ) {

        enum class PLConsumerType {
            @SerialName("Customer")
            CUSTOMER,

            @SerialName("Business")
            BUSINESS
        }

        enum class PLConsumerStatus {
            @SerialName("Active")
            ACTIVE,

            @SerialName("Deleted")
            DELETED,

            @SerialName("Purged")
            PURGED
        }

        /**
         * Every field is nullable and defaults to null, so an empty JSON object decodes.
         */
        @Serializable
        data class PLConsumerData(
            @SerialName("FirstName")
            val firstName: String? = null,
            @SerialName("LastName")
            val lastName: String? = null,
            @SerialName("BusinessName")
            val businessName: String? = null,
            @SerialName("PhoneNumber")
            val phoneNumber: String? = null,
            @Serializable(with = EmailSerializer::class)
            @SerialName("Email")
            val email: Email? = null
        )
    }
}
