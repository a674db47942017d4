package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.ControlThrowable
import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.Validated
import arrow.core.right
import arrow.core.zip
import arrow.typeclasses.Semigroup
import com.google.i18n.phonenumbers.Phonenumber
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedPhoneNumber

/**
 * Validates a customer before it is saved: the names through [CustomerInfoValidation], and the
 * details, when present, through [customerDetailsValidationBlock]. Every failing field is
 * reported, not only the first.
 */
open class CustomerValidators {
    open suspend fun toValidatedCustomer(
        customer: Customer,
    ): Validated<NonEmptyList<CustomerValidationError>, Customer> {
        val info: Validated<NonEmptyList<CustomerValidationError>, Customer> =
            validationScope { CustomerInfoValidation(this@CustomerValidators, customer)(this) }.toValidated()
        // Details are validated only when present; errors of both parts are accumulated
        val details: Validated<NonEmptyList<CustomerValidationError>, CustomerDetails?> =
            customer.details?.let { customerDetails ->
                validationScope<Either<NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>, CustomerDetails>> {
                    customerDetailsValidationBlock(this@CustomerValidators, customerDetails)
                }.toValidated()
            } ?: Validated.Valid(null)
        return info.zip(Semigroup.nonEmptyList(), details) { validInfo, validDetails ->
            validInfo.copy(details = validDetails)
        }
    }

    suspend fun delegateToValidatedBusinessName(customer: Customer): Either<CustomerValidationError.RequiresBusinessNameError, String> =
        validationScope { businessNameValidationBlock(customer) }

    suspend fun delegateToValidatedFirstName(customer: Customer): Either<CustomerValidationError.RequiresFirstNameError, String> =
        validationScope { FirstNameValidation(customer)(this) }

    /**
     * Like the first name: only individuals must have a non-blank last name.
     */
    fun delegateToValidatedLastName(customer: Customer): Either<CustomerValidationError.RequiresLastNameError, String> =
        when {
            customer.type == CustomerType.INDIVIDUAL && customer.lastName.isBlank() ->
                Either.Left(CustomerValidationError.RequiresLastNameError)
            else -> customer.lastName.right()
        }

    suspend fun delegateToValidatedEmail(details: CustomerDetails): Either<CustomerValidationError.CustomerDetailsValidationError.EmailError, Email?> =
        validationScope { EmailValidation(details)(this) }

    /**
     * Like the email: a customer with an email may leave the mobile number out.
     */
    suspend fun delegateToValidatedMobileNumber(details: CustomerDetails): Either<CustomerValidationError.CustomerDetailsValidationError.MobileNumberNumberError, Phonenumber.PhoneNumber?> =
        if (details.email != null && details.mobilePhone == null) {
            null.right()
        } else {
            details.mobilePhone.toValidatedPhoneNumber()
                .mapLeft { CustomerValidationError.CustomerDetailsValidationError.MobileNumberNumberError(it) }
                .toEither()
        }

    suspend fun delegateToValidatedHomePhoneNumber(details: CustomerDetails): Either<CustomerValidationError.CustomerDetailsValidationError.HomePhoneNumberError, Phonenumber.PhoneNumber?> =
        validationScope { HomePhoneNumberValidation(details)(this) }

    suspend fun delegateToValidatedAddress(details: CustomerDetails): Either<CustomerValidationError.CustomerDetailsValidationError.AddressValidationFailure, Address?> =
        validationScope { addressValidationBlock(details) }

    /**
     * Runs a validation block in a scope whose shift ends the block with the shifted value, the
     * way an either block ends at its first failed bind.
     */
    private suspend fun <R> validationScope(block: suspend SuspendedScope<R>.() -> R): R {
        val scope = object : SuspendedScope<R> {
            override suspend fun <A> shift(r: R): A = throw ShiftedResult(this, r)
        }
        return try {
            scope.block()
        } catch (shifted: ShiftedResult) {
            @Suppress("UNCHECKED_CAST")
            if (shifted.scope === scope) shifted.value as R else throw shifted
        }
    }

    private class ShiftedResult(val scope: Any, val value: Any?) : ControlThrowable()
}
