/*
 * Domain failures for user operations, as a sealed set so callers can match every case
 * exhaustively.
 */
package com.midavo.mobile.aprivapay.common.domain.models.users.errors

import arrow.core.NonEmptyList
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

sealed class UserException : MidavoException.DomainException() {
    object UserAlreadyExistsException : UserException()
    /**
     * NonEmptyList guarantees at least one error is present.
     */
    data class ValidationErrorsException(val errors: NonEmptyList<UserValidationError>) : UserException()
    object NeedsToAcceptedTermsException : UserException()
}
