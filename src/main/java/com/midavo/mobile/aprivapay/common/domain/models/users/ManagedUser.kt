/*
 * Sealed User extension adding an optional mobile phone and a lowQtyAlertMethods list.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users

import com.google.i18n.phonenumbers.Phonenumber

sealed interface ManagedUser : User {

    val mobilePhone: Phonenumber.PhoneNumber?

    val lowQtyAlertMethods: List<UserAlertMethodType>
}
