/*
 * Validates a customer's optional email. It returns the parsed Email, returns null when the email
 * may be left out, or passes an EmailError to the caller's scope.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.right
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedEmail

class EmailValidation(private val details: CustomerDetails) {
    suspend operator fun invoke(scope: SuspendedScope<Either<CustomerValidationError.CustomerDetailsValidationError.EmailError, Email?>>): Either<CustomerValidationError.CustomerDetailsValidationError.EmailError, Email?> {
        val effect = EmailEffect(scope)
        // A customer with a mobile number may leave the email out.
        if (details.mobilePhone != null && details.email == null) {
            return null.right()
        }
        // Reached when there is no mobile number or an email is given. The possibly null email
        // goes to the shared validator, and its error is wrapped as EmailError before bind.
        val validated = details.email.toValidatedEmail()
            .mapLeft { CustomerValidationError.CustomerDetailsValidationError.EmailError(it) }
        return effect.run { validated.bind() }.right()
    }
}
