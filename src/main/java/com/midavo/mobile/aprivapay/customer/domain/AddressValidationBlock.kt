/*
 * Validates a customer's optional address inside an Arrow Either computation. The SuspendedScope
 * receiver is wrapped in CustomerInfoEitherEffect so that Validated.bind can be called. A missing
 * address passes as Right(null), while a present one goes through toValidatedAddress, and any
 * AddressValidationError is wrapped in AddressValidationFailure before binding.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.Validated
import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.AddressValidationError
import com.midavo.mobile.aprivapay.common.domain.validators.toValidatedAddress

@Suppress("FunctionName", "LocalVariableName")
internal suspend fun SuspendedScope<
        Either<CustomerValidationError.CustomerDetailsValidationError.AddressValidationFailure, Address?>
        >.addressValidationBlock(
    details: CustomerDetails
): Either<
        CustomerValidationError.CustomerDetailsValidationError.AddressValidationFailure, Address?
        > = with(receiver = CustomerInfoEitherEffect(scope = this)) {
    val address: Address? = details.address
    when (address) {
        // A missing address is not an error: the block yields Right(null) without running any
        // check.
        null -> Either.Right(value = null)
        else -> {
            // Only the error side is re-typed here; the Address returned by toValidatedAddress is
            // passed on as the valid value.
            val validation: Validated<
                    CustomerValidationError.CustomerDetailsValidationError.AddressValidationFailure,
                    Address
                    > = when (
                val validated: Validated<AddressValidationError, Address> = address.toValidatedAddress()
            ) {
                is Validated.Valid -> Validated.Valid(value = validated.value)
                is Validated.Invalid -> Validated.Invalid(value = CustomerValidationError.CustomerDetailsValidationError.AddressValidationFailure(
                        validated.value
                    )
                )
            }

            // On Valid, bind returns the Address. On Invalid, it shifts the scope, so the block's
            // result becomes Left(AddressValidationFailure) and this Right is never built.
            Either.Right(
                value = validation.bind()
            )
        }
    }
}
