/*
 * Decodes a response whose AccountUsers array becomes a list of PLAccountUser; the key is
 * required, having no default.
 */
package com.midavo.mobile.aprivapay.users.data.remote.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLGetUsersResponse(
    @SerialName("AccountUsers")
    val accountUsers: List<PLAccountUser>,
)
