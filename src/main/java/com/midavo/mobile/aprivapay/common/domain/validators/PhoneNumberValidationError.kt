/*
 * Failures for phone number validation: number missing, or present but rejected.
 */
package com.midavo.mobile.aprivapay.common.domain.validators

sealed class PhoneNumberValidationError() {
    object RequiresPhoneNumberError : PhoneNumberValidationError()

    object PhoneNumberInvalidError : PhoneNumberValidationError()
}
