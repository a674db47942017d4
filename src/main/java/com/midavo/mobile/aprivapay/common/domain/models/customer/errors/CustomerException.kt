/*
 * Customer domain failures; the one case wraps an Arrow NonEmptyList, so it always holds at least
 * one validation error.
 */
package com.midavo.mobile.aprivapay.common.domain.models.customer.errors

import arrow.core.NonEmptyList

import com.midavo.mobile.aprivapay.common.domain.models.MidavoException

sealed class CustomerException : MidavoException.DomainException() {
    data class ValidationErrorsException(val errors : NonEmptyList<CustomerValidationError>) :  CustomerException()
}
