/*
 * Validates the email, mobile phone, home phone and address of a CustomerDetails together, and
 * returns the details rebuilt from the validated values. Each of the four CustomerValidators
 * checks runs on its own and becomes a Validated with a NonEmptyList of errors, so one failure
 * does not hide the others. If all four are valid, the result is a copied CustomerDetails;
 * otherwise every error is concatenated into one list. The final bind gives Right(details) or ends
 * the enclosing scope with Left(errors).
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.Validated
import arrow.typeclasses.Semigroup
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.google.i18n.phonenumbers.Phonenumber

@Suppress("FunctionName", "LocalVariableName")
internal suspend fun SuspendedScope<
        Either<NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>, CustomerDetails>
        >.customerDetailsValidationBlock(
    validators: CustomerValidators,
    customerDetails: CustomerDetails
): Either<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>,
        CustomerDetails
        > = with(receiver = CustomerInfoEitherEffect(scope = this)) {
    // toValidatedNel lifts a single error into a one-element NonEmptyList so that it can later be
    // concatenated with the others.
    val email: Validated<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>,
                Email?
        > = validators.delegateToValidatedEmail(
        details = customerDetails
    ).toValidatedNel()

    val mobilePhone: Validated<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>,
                Phonenumber.PhoneNumber?
        > = validators.delegateToValidatedMobileNumber(
        details = customerDetails
    ).toValidatedNel()

    val homePhone: Validated<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>,
                Phonenumber.PhoneNumber?
        > = validators.delegateToValidatedHomePhoneNumber(
        details = customerDetails
    ).toValidatedNel()

    val address: Validated<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>,
        Address?
        > = validators.delegateToValidatedAddress(details = customerDetails).toValidatedNel()

    // The NonEmptyList semigroup's combine appends the second list after the first, which keeps
    // the errors in check order.
    val nonEmptyListSemigroup: Semigroup<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>
        > = Semigroup.nonEmptyList()

    val validated: Validated<
                NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>,
                CustomerDetails
        > = when {
        // The smart casts let .value be read as each check's valid result, and a null result stays
        // null in the nullable field.
        email is Validated.Valid &&
                mobilePhone is Validated.Valid &&
                homePhone is Validated.Valid &&
                address is Validated.Valid -> {
            val validEmail: Email? = email.value
            val validMobilePhone: Phonenumber.PhoneNumber? = mobilePhone.value
            val validHomePhone: Phonenumber.PhoneNumber? = homePhone.value
            // copy keeps every other field of the input and replaces only the four validated ones.
            val result: CustomerDetails = customerDetails.copy(
                email = validEmail,
                mobilePhone = validMobilePhone,
                homePhone = validHomePhone,
                address = address.value
            )

            Validated.Valid(value = result
            )
        }

        else -> {
            // Errors are gathered in order; the first one found starts the list.
            var invalid: NonEmptyList<CustomerValidationError.CustomerDetailsValidationError>? = null

            // Example: if only the email and address fail, invalid becomes [emailError] here and
            // then [emailError, addressError] at the address step.
            when (email) {
                is Validated.Invalid -> invalid = email.value

                else -> Unit
            }

            // When no earlier check has failed, invalid is still null, so the elvis operator takes
            // this list as the start.
            when (mobilePhone) {
                is Validated.Invalid -> invalid = nonEmptyListSemigroup.run {
                    invalid?.combine(mobilePhone.value) ?: mobilePhone.value
                }

                else -> Unit
            }

            when (homePhone) {
                is Validated.Invalid -> invalid = nonEmptyListSemigroup.run {
                    invalid?.combine(homePhone.value) ?: homePhone.value
                }

                else -> Unit
            }

            when (address) {
                is Validated.Invalid -> invalid = nonEmptyListSemigroup.run {
                    invalid?.combine(address.value) ?: address.value
                }

                else -> Unit
            }

            // This branch is reached only when at least one of the four checks is Invalid, so
            // invalid has been set and !! cannot throw.
            Validated.Invalid(value = invalid!!)
        }
    }

    // On Invalid, bind shifts the scope with Left(errors), so this Right is built only for valid
    // details.
    return@with Either.Right(value = validated.bind())
}
