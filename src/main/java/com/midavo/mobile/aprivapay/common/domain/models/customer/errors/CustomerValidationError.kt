/*
 * Lists the ways customer data can fail validation, as a sealed hierarchy that a `when` can match
 * exhaustively. The detail cases wrap an error from the phone, address or email validators. The
 * required-name cases are singleton objects that carry no data.
 */
package com.midavo.mobile.aprivapay.common.domain.models.customer.errors

import com.midavo.mobile.aprivapay.common.domain.validators.AddressValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.EmailValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.PhoneNumberValidationError

sealed class CustomerValidationError {
    /**
     * Groups the failures that come from a nested validator and keeps that validator's own error
     * as the payload.
     */
    sealed class CustomerDetailsValidationError : CustomerValidationError() {
        data class HomePhoneNumberError(val error: PhoneNumberValidationError) : CustomerDetailsValidationError()

        data class MobileNumberNumberError(val error: PhoneNumberValidationError) : CustomerDetailsValidationError()

        data class AddressValidationFailure(val error: AddressValidationError) : CustomerDetailsValidationError()

        data class EmailError(val error: EmailValidationError) : CustomerDetailsValidationError()
    }

    object RequiresFirstNameError : CustomerValidationError()
    object RequiresLastNameError : CustomerValidationError()
    object RequiresBusinessNameError : CustomerValidationError()
}
