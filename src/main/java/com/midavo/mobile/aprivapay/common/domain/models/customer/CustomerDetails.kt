package com.midavo.mobile.aprivapay.common.domain.models.customer

import com.google.i18n.phonenumbers.Phonenumber
import com.midavo.mobile.aprivapay.common.domain.models.Email

/**
 * The contact part of a customer, loaded only when one customer is opened.
 */
data class CustomerDetails(
    val email: Email?,
    val mobilePhone: Phonenumber.PhoneNumber?,
    val homePhone: Phonenumber.PhoneNumber?,
    val address: Address?,
    val comments: String,
)
