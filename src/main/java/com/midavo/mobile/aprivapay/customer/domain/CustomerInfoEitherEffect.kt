/*
 * Wraps a DelimitedScope as an EitherEffect, which the validation blocks use to call bind and
 * short-circuit to Left.
 */
package com.midavo.mobile.aprivapay.customer.domain

import arrow.continuations.generic.DelimitedScope
import arrow.core.Either
import arrow.core.computations.EitherEffect

internal class CustomerInfoEitherEffect<E, A>(
    private val scope: DelimitedScope<Either<E, A>>
) : EitherEffect<E, A> {
    override fun control(): DelimitedScope<Either<E, A>> = scope
}
