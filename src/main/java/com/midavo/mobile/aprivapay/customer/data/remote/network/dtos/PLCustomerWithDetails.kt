package com.midavo.mobile.aprivapay.customer.data.remote.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.PhoneNumberSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.UUIDSerializer
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A customer with all details, including address information, a comment field, and both a home
 * and mobile phone number.
 *
 * @see PLCustomer
 */
@Serializable
data class PLCustomerWithDetails(
    @SerialName("UniqueIdentifier") @Serializable(UUIDSerializer::class) val uid: UUID?,
    @SerialName("CustomerType") val type: PLCustomerType,
    @SerialName("FirstName") val firstName: String?,
    @SerialName("LastName") val lastName: String?,
    @SerialName("BusinessName") val businessName: String?,
    @SerialName("JobTitle") val jobTitle: String?,
    @SerialName("Email") @Serializable(EmailSerializer::class) val email: Email?,
    @SerialName("MobilePhone") @Serializable(PhoneNumberSerializer::class) val mobilePhone: Phonenumber.PhoneNumber?,
    @SerialName("Phone") @Serializable(PhoneNumberSerializer::class) val homePhone: Phonenumber.PhoneNumber?,
    @SerialName("Address1") val street: String?,
    @SerialName("City") val city: String?,
    @SerialName("State") val state: String?,
    @SerialName("PostalCode") val postalCode: String?,
    @SerialName("Country") val country: String?,
    @SerialName("Comments") val comments: String?
)
