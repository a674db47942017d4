/*
 * Holds the invoice details that Gson maps to and from JSON: due date, delivery method, an
 * optional recipient with its consumer type and contact data, plus comments and terms. Enum
 * constants are written as the strings given in their @SerializedName, so the JSON holds "Phone"
 * or "Business" rather than the constant names.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InvoiceDetailsData(

    @SerializedName("ConsumerUniqueIdentifier")
    @Expose
    val consumerUniqueIdentifier: String?,

    @SerializedName("DueDate")
    @Expose
    val dueDate: String,

    @SerializedName("DeliveryMethod")
    @Expose
    val deliveryMethod: DeliveryMethod,

    @SerializedName("RecipientData")
    @Expose
    val recipientData: RecipientData?,

    @SerializedName("Comments")
    @Expose
    val comments: String?,

    @SerializedName("TermsAndConditions")
    @Expose
    val terms: String?
) {
    data class RecipientData(
        @SerializedName("ConsumerType")
        @Expose
        val consumerType: ConsumerType,

        @SerializedName("ConsumerData")
        @Expose
        val consumerData: ConsumerData?
    ) {
        /**
         * Every field here is nullable, so a consumer may carry only some of these details. Its
         * ConsumerUniqueIdentifier key is separate from the one on the outer invoice object.
         */
        data class ConsumerData(
            @SerializedName("ConsumerUniqueIdentifier")
            @Expose
            val consumerId: String?,

            @SerializedName("FirstName")
            @Expose
            val firstName: String?,

            @SerializedName("LastName")
            @Expose
            val lastName: String?,

            @SerializedName("BusinessName")
            @Expose
            val businessName: String?,

            @SerializedName("PhoneNumber")
            @Expose
            val phoneNumber: String?,

            @SerializedName("Email")
            @Expose
            val email: String?
        )

        enum class ConsumerType {
            @SerializedName("Customer") @Expose
            CUSTOMER,

            @SerializedName("Business") @Expose
            BUSINESS
        }
    }

    enum class DeliveryMethod {
        @SerializedName("Phone") PHONE,
        @SerializedName("Email") EMAIL
    }
}
