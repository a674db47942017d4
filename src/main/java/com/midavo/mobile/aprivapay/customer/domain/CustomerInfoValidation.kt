/*
 * Checks a customer's business, first and last names together and returns a copy holding the
 * checked values. The caller supplies the suspended scope. The anonymous EitherEffect sends bind
 * through that scope, so an invalid result ends the run there instead of returning normally.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.Validated
import arrow.core.zip
import arrow.core.computations.EitherEffect
import arrow.core.right
import arrow.typeclasses.Semigroup
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError

class CustomerInfoValidation(
    private val validators: CustomerValidators,
    private val customer: Customer
) {
    suspend operator fun invoke(scope: SuspendedScope<Either<NonEmptyList<CustomerValidationError>, Customer>>): Either<NonEmptyList<CustomerValidationError>, Customer> {
        val effect = object : EitherEffect<NonEmptyList<CustomerValidationError>, Customer> {
            override fun control() = scope
        }
        // All three name checks run so that every error is collected before the copy is made.
        val validated = validators.delegateToValidatedBusinessName(customer).toValidatedNel().zip(
            Semigroup.nonEmptyList<CustomerValidationError>(),
            validators.delegateToValidatedFirstName(customer).toValidatedNel(),
            validators.delegateToValidatedLastName(customer).toValidatedNel()
        ) { businessName, firstName, lastName ->
            customer.copy(
                firstName = firstName,
                lastName = lastName,
                businessName = businessName
            )
        }
        // On Valid, bind yields the copied Customer and right wraps it. On Invalid, bind hands the
        // scope a Left of the combined errors, in business, first, last order; for example, blank
        // first and last names give a two-element list.
        return effect.run { validated.bind() }.right()
    }
}
