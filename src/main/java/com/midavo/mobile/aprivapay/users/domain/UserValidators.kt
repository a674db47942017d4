/*
 * Checks a managed user's first name, last name, email and optional mobile number, and returns
 * either a validated copy of the user or every field error found. Each private validator checks
 * one field and wraps its failure in its own UserValidationError subtype. toValidatedUser runs all
 * four validators, gathers their errors into one non-empty list, and on success copies the checked
 * values back into the user.
 */
package com.midavo.mobile.aprivapay.users.domain

import arrow.core.NonEmptyList
import arrow.core.Validated
import arrow.core.ValidatedNel
import arrow.core.computations.either
import arrow.core.zip
import arrow.typeclasses.Semigroup
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.midavo.mobile.aprivapay.common.domain.models.users.AccountUser
import com.midavo.mobile.aprivapay.common.domain.models.users.ManagedUser
import com.midavo.mobile.aprivapay.common.domain.models.users.NewUser
import com.midavo.mobile.aprivapay.common.domain.models.users.errors.UserValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedPhoneNumber
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedEmail
import com.google.i18n.phonenumbers.Phonenumber

class UserValidators {

    /**
     * Marks a user that passed toValidatedUser, with one wrapper for each user subtype, so callers
     * keep the concrete AccountUser or NewUser type.
     */
    sealed interface ValidManagedUser {
        @JvmInline
        value class ValidAccountUser(val user: AccountUser) : ValidManagedUser
        @JvmInline
        value class ValidNewUser(val user: NewUser) : ValidManagedUser
    }

    /**
     * Maps the failure from the shared email validator into EmailError, keeping its value. An
     * Invalid result ends the either block as Left, and toValidated turns that back into Invalid.
     */
    private suspend fun toValidatedEmail(user: ManagedUser): Validated<UserValidationError.EmailError, Email> = either<UserValidationError.EmailError, Email> {
        when (val result = user.email.toValidatedEmail()) {
            is Validated.Valid -> Validated.Valid(result.value)
            is Validated.Invalid -> Validated.Invalid(UserValidationError.EmailError(result.value))
        }.bind()
    }.toValidated()

    private suspend fun toValidatedFirstName(user: ManagedUser): Validated<UserValidationError.RequiresFirstNameError, String> = either<UserValidationError.RequiresFirstNameError, String> {
        // isBlank also rejects names made only of whitespace, so "  " fails. A name that passes is
        // kept untrimmed.
        if (user.firstName.isBlank()) {
            Validated.Invalid(UserValidationError.RequiresFirstNameError)
        } else {
            Validated.Valid(user.firstName)
        }.bind()
    }.toValidated()

    private suspend fun toValidatedLastName(user: ManagedUser): Validated<UserValidationError.RequiresLastNameError, String> = either<UserValidationError.RequiresLastNameError, String> {
        if (user.lastName.isBlank()) {
            Validated.Invalid(UserValidationError.RequiresLastNameError)
        } else {
            Validated.Valid(user.lastName)
        }.bind()
    }.toValidated()

    // A missing mobile number is valid and stays null
    private suspend fun toValidatedMobileNumberNumber(user: ManagedUser): Validated<UserValidationError.MobileNumberNumberError, Phonenumber.PhoneNumber?> = either<UserValidationError.MobileNumberNumberError, Phonenumber.PhoneNumber?> {
        // The labelled return ends the either block with Right(null), which skips the phone
        // parser.
        val number = user.mobilePhone ?: return@either null
        // A parse failure from the phone validator is wrapped in MobileNumberNumberError.
        when (val result = number.toValidatedPhoneNumber()) {
            is Validated.Valid -> Validated.Valid(result.value)
            is Validated.Invalid -> Validated.Invalid(UserValidationError.MobileNumberNumberError(result.value))
        }.bind()
    }.toValidated()


    /**
     * Only Valid when all four fields pass. Errors are listed in zip order: first name, last name,
     * email, mobile. For example, a blank first name and a bad email give Invalid of
     * RequiresFirstNameError followed by EmailError.
     */
    suspend fun toValidatedUser(user: ManagedUser): ValidatedNel<UserValidationError, ValidManagedUser> = either<NonEmptyList<UserValidationError>, ValidManagedUser> {
        // Each single error is lifted into a one-item NonEmptyList so the Semigroup in zip can
        // concatenate them.
        val firstName = toValidatedFirstName(user).toValidatedNel()
        val lastName = toValidatedLastName(user).toValidatedNel()
        val email = toValidatedEmail(user).toValidatedNel()
        val mobile = toValidatedMobileNumberNumber(user).toValidatedNel()

        // Accumulates every field error instead of stopping at the first one
        firstName.zip(
            Semigroup.nonEmptyList<UserValidationError>(),
            lastName,
            email,
            mobile
        ) { validFirstName, validLastName, validEmail, validMobile ->
            when (user) {
                is AccountUser -> ValidManagedUser.ValidAccountUser(user.copy(
                    firstName = validFirstName,
                    lastName = validLastName,
                    email = validEmail,
                    mobilePhone = validMobile,
                ))
                is NewUser -> ValidManagedUser.ValidNewUser(user.copy(
                    firstName = validFirstName,
                    lastName = validLastName,
                    email = validEmail,
                    mobilePhone = validMobile,
                ))
            }
        }.bind()
    }.toValidated()
}
