/*
 * Holds the fields sent to the server to update a user. Each property is written under a
 * capitalised wire name, and email and phone go through custom serializers.
 */
package com.midavo.mobile.aprivapay.users.data.remote.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.PhoneNumberSerializer
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLUpdateUserRequest(
    @SerialName("UserId") val userId: Int,
    @SerialName("FirstName") val firstName: String,
    @SerialName("LastName") val lastName: String,
    @SerialName("Email") @Serializable(with = EmailSerializer::class) val email: Email?,
    @SerialName("MobilePhone") @Serializable(with = PhoneNumberSerializer::class) val mobilePhone: Phonenumber.PhoneNumber?,
    @SerialName("LowQuantityAlertMethods") val lowQtyAlertMethods: List<PLUserAlertMethodType>,
    @SerialName("IsEnabled") val isEnabled: Boolean
)
