/*
 * Failures from email validation: no email given, or one rejected.
 */
package com.midavo.mobile.aprivapay.common.domain.validators

sealed class EmailValidationError() {
    object RequiresEmailError : EmailValidationError()

    object EmailInvalidError : EmailValidationError()
}
