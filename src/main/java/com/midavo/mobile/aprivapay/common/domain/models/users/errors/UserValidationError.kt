/*
 * Field-level validation failures for user data; the two wrapper cases carry the underlying email
 * or phone validator error unchanged.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users.errors

import com.midavo.mobile.aprivapay.common.domain.validators.EmailValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.PhoneNumberValidationError

sealed class UserValidationError {
    object RequiresLastNameError: UserValidationError()
    object RequiresFirstNameError: UserValidationError()
    data class EmailError(val error: EmailValidationError): UserValidationError()
    /**
     * Wraps the phone validator's error for the mobile number field.
     */
    data class MobileNumberNumberError(val error: PhoneNumberValidationError) : UserValidationError()
}
