/*
 * Lists the two channels, email and mobile phone, by which a user can get alerts.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

enum class UserAlertMethodType {
    EMAIL,
    MOBILE_PHONE
}
