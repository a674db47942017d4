package com.midavo.mobile.aprivapay.customer.domain

import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.Validated
import arrow.core.nonEmptyListOf
import arrow.core.zip
import arrow.typeclasses.Semigroup

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.midavo.mobile.aprivapay.common.domain.utils.validated

open class CustomerValidators {
    open suspend fun toValidatedCustomer(
        customer: Customer,
    ): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        // Details are validated only when present; errors of both parts are accumulated
        if (customer.details == null) {
            // With no details, only the name fields are checked and their errors are returned
            // alone.
            customer.toValidatedCustomerInfo().bind()
        } else {
            val validated1 = customer.toValidatedCustomerInfo()
            val validated2 = customer.details!!.toValidatedCustomerDetails()

            // zip with the non-empty-list semigroup keeps the errors from both sides instead of
            // stopping at the first. The result copies only the name fields and details, so every
            // other field of the customer is kept as given.
            validated1.zip(Semigroup.nonEmptyList(), validated2) { info, details ->
                customer.copy(firstName = info.firstName, lastName = info.lastName, businessName = info.businessName, details = details)
            }.bind()
        }
    }

    private suspend fun Customer.toValidatedCustomerInfo(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        // All three name checks run and their errors are combined. The lambda ignores their values
        // and returns the receiver unchanged, so these checks never alter the customer.
        val validatedCustomer = toValidatedFirstName().zip(
            Semigroup.nonEmptyList(),
            toValidatedLastName(),
            toValidatedBusinessName(),
        ) { _, _, _ -> this@toValidatedCustomerInfo }
        validatedCustomer.bind()
    }

    private suspend fun CustomerDetails.toValidatedCustomerDetails(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        // The four detail checks run independently and their errors are merged, so one call can
        // report address, email and phone problems together.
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
     * at most. Checks in a block run in order; a later check is skipped once an earlier one fails.
     */
    private suspend fun Customer.toValidatedFirstName(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        firstName.nonBlankOrNull()
        firstName.verifyLengthRange(maxLength = Defaults.FIRST_NAME_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::CustomerFirstNameTooLong)
        firstName.matchesOrNull(nameRegex, CustomerValidationError::CustomerFirstNameRegexMismatch)
        this@toValidatedFirstName
    }

    private suspend fun Customer.toValidatedLastName(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        lastName.nonBlankOrNull()
        lastName.verifyLengthRange(maxLength = Defaults.LAST_NAME_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::CustomerLastNameTooLong)
        lastName.matchesOrNull(nameRegex, CustomerValidationError::CustomerFirstNameRegexMismatch)
        this@toValidatedLastName
    }

    private suspend fun Customer.toValidatedBusinessName(): Validated<NonEmptyList<CustomerValidationError>, Customer> = validated {
        businessName.nonBlankOrNull()
        businessName.verifyLengthRange(maxLength = Defaults.BUSINESS_NAME_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::CustomerBusinessNameTooLong)
        businessName.matchesOrNull(businessNameRegex, CustomerValidationError::CustomerBusinessNameRegexMismatch)
        this@toValidatedBusinessName
    }

    private suspend fun CustomerDetails.toValidatedAddress(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        addressLine1.verifyLengthRange(maxLength = Defaults.Address.LINE_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::AddressLine1TooLong)
        addressLine1.matchesOrNull(addressRegex, CustomerValidationError::AddressLine1RegexMismatch)

        // The second address line is optional; when it is null, both of its checks are skipped.
        addressLine2?.verifyLengthRange(maxLength = Defaults.Address.LINE_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::AddressLine2TooLong)
        addressLine2?.matchesOrNull(addressRegex, CustomerValidationError::AddressLine2RegexMismatch)

        city.verifyLengthRange(maxLength = Defaults.CITY_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::AddressCityTooLong)
        city.matchesOrNull(nameRegex, CustomerValidationError::AddressCityRegexMismatch)

        // A missing or blank state is rejected here with its own error, so the lookup below only
        // ever sees a non-blank value.
        if (state.isNullOrBlank())
            Either.Left(nonEmptyListOf(CustomerValidationError.AddressStateIsNullOrBlank)).bind()

        // The state must match an entry's abbreviation exactly; an unknown value stops this block
        // with AddressStateFormatInvalid before the postal code is checked.
        val addressState = states.find { it.abbreviation == state }
            ?: Either.Left(nonEmptyListOf(CustomerValidationError.AddressStateFormatInvalid)).bind()

        // The postal code pattern depends on the resolved state, so it can only be built after the
        // lookup succeeds.
        val postalCodeRegex = postalCodeRegex(addressState)
        // The postal code must be between 5 and 9 characters long.
        postalCode.verifyLengthRange(maxLength = 9, minLength = 5, errorMaxLength = CustomerValidationError::AddressPostalCodeTooLong)
        postalCode.matchesOrNull(postalCodeRegex, CustomerValidationError::AddressPostalCodeRegexMismatch)

        this@toValidatedAddress
    }

    private suspend fun CustomerDetails.toValidatedEmail(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        // Blank or missing email fails here before the length and format checks run.
        if (email.isNullOrBlank()) {
            Either.Left(nonEmptyListOf(CustomerValidationError.EmailRequired)).bind()
        }
        email.verifyLengthRange(maxLength = Defaults.EMAIL_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::EmailTooLong)
        // A non-null result from getInvalidEmail is treated as a malformed address.
        val ret = getInvalidEmail()
        if (ret != null) {
            Either.Left(nonEmptyListOf(CustomerValidationError.EmailFormatInvalid)).bind()
        }
        this@toValidatedEmail
    }

    private suspend fun CustomerDetails.toValidatedMobileNumberNumber(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        mobileNumber.nonBlankOrNull()
        // The mobile number must be between 5 and 12 characters long.
        mobileNumber.verifyLengthRange(maxLength = 12, minLength = 5, errorMaxLength = CustomerValidationError::CellPhoneNumberTooLong)
        mobileNumber.matchesOrNull(phoneNumberRegex, CustomerValidationError::CellPhoneNumberRegexMismatch)
        if (mobileNumber.isNullOrBlank()) {
            Either.Left(nonEmptyListOf(CustomerValidationError.CellPhoneNumberBlank)).bind()
        }
        this@toValidatedMobileNumberNumber
    }

    private suspend fun CustomerDetails.toValidatedHomePhoneNumber(): Validated<NonEmptyList<CustomerValidationError>, CustomerDetails> = validated {
        this@toValidatedHomePhoneNumber.homePhoneNumber.verifyLengthRange(maxLength = Defaults.HOME_PHONE_NUMBER_MAX_LENGTH, minLength = 0, errorMaxLength = CustomerValidationError::HomePhoneNumberTooLong)
        this@toValidatedHomePhoneNumber.homePhoneNumber?.matchesOrNull(phoneNumberRegex, CustomerValidationError::HomePhoneNumberRegexMismatch)
        this@toValidatedHomePhoneNumber
    }
}
