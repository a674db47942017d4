/*
 * Groups the limits as compile-time constants, with the street line cap nested under Address;
 * const values are copied into the code that reads them.
 */
package com.midavo.mobile.aprivapay.customer.domain

/**
 * Longest values the customer fields accept. Names are capped at 50 like the last name input of
 * the edit screen, the home phone at 12 like the mobile number, an email at 254 (the longest
 * address mail servers take).
 */
object Defaults {
    const val FIRST_NAME_MAX_LENGTH = 50
    const val LAST_NAME_MAX_LENGTH = 50
    const val BUSINESS_NAME_MAX_LENGTH = 50
    const val CITY_MAX_LENGTH = 50
    const val EMAIL_MAX_LENGTH = 254
    const val HOME_PHONE_NUMBER_MAX_LENGTH = 12

    object Address {
        const val LINE_MAX_LENGTH = 50
    }
}
