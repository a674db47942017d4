/*
 * Checks a customer's names and, when present, its contact details, and collects every failed rule
 * rather than stopping at the first. The public entry point zips per-field checks so that their
 * errors add up in a non-empty list. Each per-field check calls a public delegate that returns an
 * Either for one field. Most delegates run their rule inside a small shift scope that turns a
 * thrown control signal back into a return value. The receiver itself is returned on success, so
 * callers get the customer they passed in.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.Validated
import arrow.continuations.generic.ControlThrowable
import arrow.continuations.generic.SuspendedScope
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
import com.midavo.mobile.aprivapay.common.domain.utils.validated
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedPhoneNumber

open class CustomerValidators {
    open suspend fun toValidatedCustomer(
        customer: Customer,
    ): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        // Details are validated only when present; errors of both parts are accumulated
        if (customer.details == null) {
            // Without details only the name rules run, so a customer with no details never fails
            // on contact rules.
            customer.toValidatedCustomerInfo().bind()
        } else {
            val validatedInfo = customer.toValidatedCustomerInfo()
            val validatedDetails = customer.details!!.toValidatedCustomerDetails()

            // Both sides always run. A missing first name together with a bad email gives a list
            // of two errors, name errors first.
            validatedInfo.zip(Semigroup.nonEmptyList(), validatedDetails) { info, details ->
                customer.copy(firstName = info.firstName, lastName = info.lastName, businessName = info.businessName, details = details)
            }.bind()
        }
    }

    private suspend fun Customer.toValidatedCustomerInfo(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        // The three name checks all run, and their errors are concatenated in first, last and
        // business order. The lambda ignores their values and keeps the receiver.
        val validatedCustomer = toValidatedFirstName().zip(
            Semigroup.nonEmptyList(),
            toValidatedLastName(),
            toValidatedBusinessName(),
        ) { _, _, _ -> this@toValidatedCustomerInfo }
        validatedCustomer.bind()
    }

    private suspend fun CustomerDetails.toValidatedCustomerDetails(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        // The four detail checks run in full, and their errors come out in address, email, mobile
        // and home phone order.
        val validatedAddress = toValidatedAddress().zip(
            Semigroup.nonEmptyList(),
            toValidatedEmail(),
            toValidatedMobileNumberNumber(),
            toValidatedHomePhoneNumber(),
        ) { _, _, _, _ -> this@toValidatedCustomerDetails }
        validatedAddress.bind()
    }

    /**
     * Inside a validated block each bind stops at the first failure, so a name fails on one error
     * at most.
     */
    private suspend fun Customer.toValidatedFirstName(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        delegateToValidatedFirstName(this@toValidatedFirstName).toValidatedNel().bind()
        // The block yields the receiver, not the checked name string, so the zips above can
        // rebuild the customer.
        this@toValidatedFirstName
    }

    private suspend fun Customer.toValidatedLastName(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        delegateToValidatedLastName(this@toValidatedLastName).toValidatedNel().bind()
        this@toValidatedLastName
    }

    private suspend fun Customer.toValidatedBusinessName(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        delegateToValidatedBusinessName(this@toValidatedBusinessName).toValidatedNel().bind()
        this@toValidatedBusinessName
    }

    private suspend fun CustomerDetails.toValidatedAddress(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        delegateToValidatedAddress(this@toValidatedAddress).toValidatedNel().bind()
        this@toValidatedAddress
    }

    private suspend fun CustomerDetails.toValidatedEmail(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        delegateToValidatedEmail(this@toValidatedEmail).toValidatedNel().bind()
        this@toValidatedEmail
    }

    private suspend fun CustomerDetails.toValidatedMobileNumberNumber(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        delegateToValidatedMobileNumber(this@toValidatedMobileNumberNumber).toValidatedNel().bind()
        this@toValidatedMobileNumberNumber
    }

    private suspend fun CustomerDetails.toValidatedHomePhoneNumber(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        delegateToValidatedHomePhoneNumber(this@toValidatedHomePhoneNumber).toValidatedNel().bind()
        this@toValidatedHomePhoneNumber
    }

    // Each delegate runs one field's validation block in its own scope; a failed bind there ends
    // the block with the field's error.
    suspend fun delegateToValidatedBusinessName(customer: Customer): Either<CustomerValidationError.RequiresBusinessNameError, String> =
        validationScope { businessNameValidationBlock(customer) }

    suspend fun delegateToValidatedFirstName(customer: Customer): Either<CustomerValidationError.RequiresFirstNameError, String> =
        validationScope { FirstNameValidation(customer)(this) }

    /**
     * Like the first name: only individuals must have a non-blank last name.
     */
    suspend fun delegateToValidatedLastName(customer: Customer): Either<CustomerValidationError.RequiresLastNameError, String> =
        validationScope {
            // Null here means "missing": an INDIVIDUAL with a last name of "  " maps to null and
            // fails. A customer of any other type keeps even an empty string and passes.
            val lastName = customer.lastName.takeUnless { customer.type == CustomerType.INDIVIDUAL && it.isBlank() }
            // fromNullable turns the null into RequiresLastNameError. The bind then ends the scope
            // with that error, so .right() is reached only on success.
            LastNameEffect(this).run { Validated.fromNullable(lastName) { CustomerValidationError.RequiresLastNameError }.bind() }.right()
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
        // A fresh object per call gives each scope its own identity for matching its own shifts.
        val scope = object : SuspendedScope<R> {
            // shift never returns normally. It throws, so it can claim any result type A.
            override suspend fun <A> shift(r: R): A = throw ShiftedResult(this, r)
        }
        return try {
            scope.block()
        } catch (shifted: ShiftedResult) {
            @Suppress("UNCHECKED_CAST")
            if (shifted.scope === scope) shifted.value as R else throw shifted
        }
    }

    /**
     * Kotlin forbids generic Throwable subclasses, so the scope and value are stored untyped and
     * checked by identity when caught.
     */
    private class ShiftedResult(val scope: Any, val value: Any?) : ControlThrowable()
}
