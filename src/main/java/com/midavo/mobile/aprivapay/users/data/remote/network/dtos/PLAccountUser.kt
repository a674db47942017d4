/*
 * Serializable shape of one user as the server's JSON sends it. Field names are mapped through
 * @SerialName, and the email, phone and date fields are parsed by custom serializers. The nullable
 * fields may arrive as null, but UserRemoteMapper's status helper needs enabledOn or disabledOn to
 * match isEnabled.
 */
package com.midavo.mobile.aprivapay.users.data.remote.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.DateSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.PhoneNumberSerializer
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so every field, lowQtyAlertMethods included, must be present in the JSON
 * for decoding to succeed.
 */
@Serializable
data class PLAccountUser(
    @SerialName("PayliteAccountId") val accountId: Int,
    @SerialName("PayliteUserId") val id: Int,
    @SerialName("UserName") val userName: String,
    @SerialName("FirstName") val firstName: String,
    @SerialName("LastName") val lastName: String,
    @SerialName("Email") @Serializable(with = EmailSerializer::class) val email: Email?,
    @SerialName("MobilePhone") @Serializable(with = PhoneNumberSerializer::class) val mobilePhone: Phonenumber.PhoneNumber?,
    @SerialName("LowQuantityAlertMethods") val lowQtyAlertMethods: List<PLUserAlertMethodType>,
    @SerialName("IsMasterUser") val isMasterUser: Boolean,
    @SerialName("EnabledOn") @Serializable(with = DateSerializer::class) val enabledOn: Date?,
    @SerialName("DisabledOn") @Serializable(with = DateSerializer::class) val disabledOn: Date?,
    @SerialName("IsEnabled") val isEnabled: Boolean,
    @SerialName("UserIsVerified") val isVerified: Boolean
)
