package com.midavo.mobile.aprivapay.users.data.remote.network.dtos

import com.midavo.mobile.aprivapay.common.data.serializers.EmailSerializer
import com.midavo.mobile.aprivapay.common.data.serializers.PhoneNumberSerializer
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber
import java.util.UUID
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only constructor fields take part in equals, hashCode, toString and copy. The body properties
 * below do not. Every instance draws a fresh random password. kotlinx.serialization skips
 * properties still at their default value unless marked @EncodeDefault, as the body's are: they
 * are always sent.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PLCreateUserRequest(
    @SerialName("FirstName")
    private val firstName: String,

    @SerialName("LastName")
    private val lastName: String,

    @SerialName("Username")
    private val userName: String,

    @Serializable(with = EmailSerializer::class)
    @SerialName("Email")
    private val email: Email?,

    @Serializable(with = PhoneNumberSerializer::class)
    @SerialName("MobilePhone")
    private val mobilePhone: Phonenumber.PhoneNumber?,

    @SerialName("LowQuantityAlertMethods")
    private val lowQtyAlertMethods: List<PLUserAlertMethodType>,
) {
    // Random placeholder password; not part of equality
    @EncodeDefault
    @SerialName("Password")
    private var password: String = UUID.randomUUID().toString()

    /**
     * The array is written to JSON as a list of these two scope strings.
     */
    @EncodeDefault
    @SerialName("Scopes")
    private var scopes: Array<String> = arrayOf(
        "https://ws.service.example/auth/user",
        "https://ws.service.example/auth/portal"
    )

    /**
     * This is fixed to true for every create request built here.
     */
    @EncodeDefault
    @SerialName("SendActivationEmail")
    private var sendActivationEmail: Boolean = true

    @EncodeDefault
    @SerialName("RoleIds")
    private var roleIds: IntArray = intArrayOf(3)
}
