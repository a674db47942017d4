/*
 * Failures from address validation: no address given, or one rejected.
 */
package com.midavo.mobile.aprivapay.common.domain.validators

sealed class AddressValidationError() {
    object RequiresAddressError : AddressValidationError()

    object AddressInvalidError : AddressValidationError()
}
