/*
 * Alert channels, written under the wire names Email and MobilePhone.
 */
package com.midavo.mobile.aprivapay.users.data.remote.network.dtos

import kotlinx.serialization.SerialName

enum class PLUserAlertMethodType {
    @SerialName("Email") EMAIL,
    @SerialName("MobilePhone") MOBILE_PHONE
}
