/*
 * Checks a customer's first name according to the customer's type. It returns the name, or passes
 * RequiresFirstNameError to the caller's scope.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.Validated
import arrow.core.right
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError

class FirstNameValidation(private val customer: Customer) {
    suspend operator fun invoke(scope: SuspendedScope<Either<CustomerValidationError.RequiresFirstNameError, String>>): Either<CustomerValidationError.RequiresFirstNameError, String> {
        val effect = FirstNameEffect(scope)
        val firstName = customer.firstName
        // Only individuals must have a non-blank first name.
        val first = when (customer.type) {
            CustomerType.INDIVIDUAL -> if (firstName.isBlank()) null else firstName
            else -> firstName
        }
        // A null first becomes Invalid. An INDIVIDUAL named "  " fails, while any other type keeps
        // "  " and passes. On success, bind returns the name for right to wrap.
        val validated = Validated.fromNullable(first) { CustomerValidationError.RequiresFirstNameError }
        return effect.run { validated.bind() }.right()
    }
}
