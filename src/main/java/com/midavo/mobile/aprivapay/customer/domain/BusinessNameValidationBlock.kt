/*
 * Checks a customer's business name inside an Arrow Either computation. It returns the name as
 * Right, or ends the enclosing scope with Left(RequiresBusinessNameError).
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.SuspendedScope
import arrow.core.Either
import arrow.core.Validated
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.common.domain.models.customer.errors.CustomerValidationError

@Suppress("FunctionName", "LocalVariableName")
internal suspend fun SuspendedScope<
        Either<CustomerValidationError.RequiresBusinessNameError, String>
        >.businessNameValidationBlock(
    customer: Customer
): Either<CustomerValidationError.RequiresBusinessNameError, String> = with(
    receiver = CustomerInfoEitherEffect(scope = this)
) {
    // Only business customers need a non-blank business name.
    val businessName: String = when (customer.type) {
        // For BUSINESS customers a blank name is turned into null, so "  " fails the same way as a
        // missing name.
        CustomerType.BUSINESS -> customer.businessName
            ?.takeIf {
                it.isNotBlank()
            }

        else -> customer.businessName
    }.let {
        // Customers of any other type keep the name as it is: "" passes as Right(""), but null
        // still produces RequiresBusinessNameError through bind.
        return@let when (it) {
            null -> Validated.Invalid(value = CustomerValidationError.RequiresBusinessNameError
            )

            else -> Validated.Valid(value = it)
        }
    }.bind()

    return@with Either.Right(value = businessName)
}
