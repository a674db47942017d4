/*
 * Validates a possibly null address in two steps, stopping at the first failure.
 */
package com.midavo.mobile.aprivapay.common.domain.validators

import arrow.core.Validated

import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.utils.validated

suspend fun Address?.toValidatedAddress(): Validated<AddressValidationError, Address> =
    validated<AddressValidationError, Address> {
        // Null yields RequiresAddressError, so isValid is never read.
        val address = Validated.fromNullable(this@toValidatedAddress) { AddressValidationError.RequiresAddressError }
            .bind()
        // takeIf maps an address failing isValid to null, giving AddressInvalidError.
        Validated.fromNullable(address.takeIf { it.isValid }) { AddressValidationError.AddressInvalidError }
            .bind()
    }
