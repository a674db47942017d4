/*
 * Parses a customer's optional home phone into a libphonenumber PhoneNumber. It returns null when
 * none is given, or passes a HomePhoneNumberError to the caller's scope.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.right
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedPhoneNumber
import com.google.i18n.phonenumbers.Phonenumber

class HomePhoneNumberValidation(private val details: CustomerDetails) {
    suspend operator fun invoke(scope: SuspendedScope<Either<CustomerValidationError.CustomerDetailsValidationError.HomePhoneNumberError, Phonenumber.PhoneNumber?>>): Either<CustomerValidationError.CustomerDetailsValidationError.HomePhoneNumberError, Phonenumber.PhoneNumber?> {
        val effect = HomePhoneNumberEffect(scope)
        // The home phone number is optional.
        if (details.homePhone == null) {
            return null.right()
        }
        // Here homePhone is smart-cast to non-null. The shared validator's error is wrapped as
        // HomePhoneNumberError, and bind then either yields the parsed number or shifts the Left
        // into the scope.
        val validated = details.homePhone.toValidatedPhoneNumber()
            .mapLeft { CustomerValidationError.CustomerDetailsValidationError.HomePhoneNumberError(it) }
        return effect.run { validated.bind() }.right()
    }
}
